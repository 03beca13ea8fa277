package com.belmelio.community;

import static com.belmelio.community.ChecksTest.image;
import static com.belmelio.community.ChecksTest.pickPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import backend.StubServer;
import com.belmelio.community.activity.BigPictureActivity;
import com.belmelio.community.activity.FireMsgActivity;
import com.belmelio.community.activity.PictureActivity;
import com.belmelio.community.model.HackyViewPager;
import com.quasarel.community.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** PictureActivity picks and uploads, BigPictureActivity shows stored images page by page. */
public class PicturesTest extends AppTest {

    /** The fire information screen, loaded, with its evacuation plan row tapped: the PictureActivity it opens. */
    static PictureActivity evacuationPlan(FireMsgActivity fire) {
        waitUntil("company detail", () -> "4".equals(text(fire.getWindow().getDecorView(), R.id.tv_company_PassageCount)));
        fire.findViewById(R.id.rl_company_EvacuatePlan).performClick();
        return next(fire, PictureActivity.class);
    }

    /** The bitmap the pager shows on a page once user/downloadFile has answered (placeholder 48 px, stored images 8). */
    static Bitmap shown(HackyViewPager vp, int page) {
        vp.setCurrentItem(page, false);
        ImageView[] view = new ImageView[1];
        waitUntil("page " + page, () -> {
            for (int i = 0; i < vp.getChildCount(); i++) {
                if (vp.getChildAt(i).getLeft() == vp.getScrollX()) {
                    view[0] = (ImageView) vp.getChildAt(i);
                }
            }
            Drawable d = view[0] == null ? null : view[0].getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 8;
        });
        return ((BitmapDrawable) view[0].getDrawable()).getBitmap();
    }

    /** Whether a shown bitmap is the red test image (as stored by the upload, JPEG). */
    static boolean red(Bitmap b) {
        int c = b.getPixel(0, 0);
        return (c >> 16 & 0xff) > 0xf0 && (c >> 8 & 0xff) < 0x10 && (c & 0xff) < 0x10;
    }

    @Test
    public void pictureIsUploadedViewedAndHandedBack() {
        enter();
        FireMsgActivity fire = start(FireMsgActivity.class, intent(FireMsgActivity.class));
        PictureActivity p = evacuationPlan(fire);
        GridView g = p.findViewById(R.id.gv_picture);
        assertEquals(2, g.getAdapter().getCount()); // the add tile and the field's stored plan1.png
        pickPhoto(p, g, image("p.png"));
        assertEquals(3, g.getAdapter().getCount());

        shadowOf(Looper.getMainLooper()).idle();
        g.performItemClick(g.getChildAt(2), 2, 2);
        BigPictureActivity big = next(p, BigPictureActivity.class);
        HackyViewPager vp = big.findViewById(R.id.vp_gallery_imgs);
        assertEquals(2, vp.getAdapter().getCount());
        assertEquals(1, vp.getCurrentItem()); // opens on the tapped picture
        assertTrue(red(shown(vp, 1))); // the image picked, as stored
        assertFalse(red(shown(vp, 0)));

        p.findViewById(R.id.bt_picture_submit).performClick();
        String names = shadowOf(p).getResultIntent().getStringExtra("headUrl");
        assertTrue(names, names.matches("plan1\\.png,[^,]+\\.jpg"));
        shadowOf(fire).receiveResult(intent(PictureActivity.class), shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        waitUntil("saved", () -> !ShadowDialog.getLatestDialog().isShowing());
        // the field now holds both names: a fresh screen loads them from the server
        PictureActivity again = evacuationPlan(start(FireMsgActivity.class, intent(FireMsgActivity.class)));
        assertEquals(names, again.getIntent().getStringExtra("url"));
    }

    @Test
    public void pictureRules() {
        enter(); // as the staff list opens it for one qualification picture
        PictureActivity p = start(PictureActivity.class, intent(PictureActivity.class).putExtra("url", "q1.png").putExtra("num", 1));
        GridView g = p.findViewById(R.id.gv_picture);
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        g.performItemClick(g.getChildAt(0), 0, 0);
        assertEquals("只能上传1张图片", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog()); // no picker

        // an upload the server refuses (it has forgotten the session) adds nothing
        PictureActivity q = start(PictureActivity.class, intent(PictureActivity.class).putExtra("num", 5));
        GridView h = q.findViewById(R.id.gv_picture);
        h.performItemClick(h.getChildAt(0), 0, 0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        StubServer.reset();
        shadowOf(q).receiveResult(shadowOf(q).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image("q.png"))));
        waitForToast("请稍后重试");
        assertEquals(1, h.getAdapter().getCount());
    }
}
