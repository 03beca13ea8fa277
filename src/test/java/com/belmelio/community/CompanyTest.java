/*
 * Covers the screens opened from the main screen's more tab under Robolectric: company
 * information, safety staff, fire information and extinguishers. more builds, from its intent, the
 * screen that a row of the tab starts. child builds each sub-screen that screen starts for a
 * result and records its intent in REQUESTS. back then returns the finished sub-screen's result
 * code and data to its parent under that same intent, which is how an edit reaches the parent
 * screen. Most tests end by waiting for every progress dialog to close and rebuilding the screen
 * from a plain intent, so what they read comes from a fresh load and not from the edited screen.
 * The helpers idle the main looper after each click so that posted work runs before the next
 * assertion.
 */
package com.belmelio.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.belmelio.community.activity.AddAcceptanceActivity;
import com.belmelio.community.activity.AddCDMListActivity;
import com.belmelio.community.activity.AddFireFacilityActivity;
import com.belmelio.community.activity.AddIndTypeActivity;
import com.belmelio.community.activity.AddMhqActivity;
import com.belmelio.community.activity.AddOrgStaffsActivity;
import com.belmelio.community.activity.EntMsgActivity;
import com.belmelio.community.activity.FireMsgActivity;
import com.belmelio.community.activity.IntegrityNumActivity;
import com.belmelio.community.activity.MainActivity;
import com.belmelio.community.activity.MhqActivity;
import com.belmelio.community.activity.MhqListActivity;
import com.belmelio.community.activity.PersonMsgActivity;
import com.belmelio.community.activity.PictureActivity;
import com.belmelio.community.activity.ScreenActivity;
import com.belmelio.community.activity.StaffsListActivity;
import com.belmelio.community.activity.SynopsisActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quasarel.community.R;
import java.util.HashMap;
import java.util.GregorianCalendar;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "more" tab's screens: company information, safety staff, fire information, extinguishers. */
public class CompanyTest extends AppTest {

    /**
     * The seeded unit's name. Its appearance on company information shows that the first load has
     * arrived.
     */
    private static final String ORG = "深圳市龙岗区安平五金制品有限公司";

    // ---------------------------------------------------------------- company information

    @Test
    public void companyInfoEditsAreSavedAndShownOnReload() {
        EntMsgActivity ent = more(R.id.rl_four_1, EntMsgActivity.class).get();
        waitText(ent, R.id.tv_company_OrgName, ORG);
        click(ent, R.id.rl_company_OrgPhone);
        dialogInput("0755-12345678");
        waitText(ent, R.id.tv_company_OrgPhone, "0755-12345678");
        click(ent, R.id.rl_company_OrgType);
        // sheet taps the action-sheet item that has this text.
        sheet("重点单位");
        waitText(ent, R.id.tv_company_OrgType, "重点单位");

        click(ent, R.id.rl_company_EstablishDate);
        // The date editor is a separate ScreenActivity started for a result, and its field opens
        // at the stored date.
        ScreenActivity date = child(ent, ScreenActivity.class);
        assertEquals("2012-05-18", text(date, R.id.tvv_select_date));
        click(date, R.id.tvv_select_date);
        // GregorianCalendar months are zero-based, so month 2 is March and the field becomes
        // 2010-03-09.
        pickDate(new GregorianCalendar(2010, 2, 9));
        click(date, R.id.btn_dialog_commit);
        // back requires the ScreenActivity to have finished on commit, then hands its result to
        // ent.
        back(ent, date);
        waitText(ent, R.id.tv_company_EstablishDate, "2010-03-09");

        click(ent, R.id.rl_company_IndTypeName);
        AddIndTypeActivity ind = child(ent, AddIndTypeActivity.class);
        ListView industries = ind.findViewById(R.id.lv_universal_content);
        // Seven industry rows. Item 1 is picked by position through the shadow list, and its name
        // is then checked on ent.
        waitUntil("industries", () -> industries.getAdapter().getCount() == 7);
        shadowOf(industries).performItemClick(1);
        back(ent, ind);
        waitText(ent, R.id.tv_company_IndTypeName, "纺织业");

        click(ent, R.id.rl_company_Desc);
        SynopsisActivity synopsis = child(ent, SynopsisActivity.class);
        assertEquals("主要生产五金配件，厂区有两栋厂房和一栋宿舍楼。", text(synopsis, R.id.et_synopsis));
        type(synopsis, R.id.et_synopsis, "新的单位简介");
        click(synopsis, R.id.tv_next);
        back(ent, synopsis);
        // Without this wait, the rebuilt screen below could load data from before the last save
        // was answered.
        settle();

        EntMsgActivity again = start(EntMsgActivity.class, intent(EntMsgActivity.class));
        waitText(again, R.id.tv_company_OrgPhone, "0755-12345678");
        assertEquals("重点单位", text(again, R.id.tv_company_OrgType));
        assertEquals("2010-03-09", text(again, R.id.tv_company_EstablishDate));
        assertEquals("纺织业", text(again, R.id.tv_company_IndTypeName));
        click(again, R.id.rl_company_Desc);
        // The synopsis reaches SynopsisActivity as an extra, so the intent it would start is read
        // instead of building that screen.
        assertEquals("新的单位简介", started(again).getStringExtra("synopsis"));
    }

    @Test
    public void superiorUnitPictureAndCompletenessTable() {
        EntMsgActivity ent = more(R.id.rl_four_1, EntMsgActivity.class).get();
        waitText(ent, R.id.tv_company_SupBrName, "爱联社区");
        click(ent, R.id.rl_company_SupBrName);
        ScreenActivity region = child(ent, ScreenActivity.class);
        // choose waits for each spinner to hold the name, so the district spinner can fill after
        // the city is chosen.
        choose(region, R.id.spp_comAdd_br, "深圳市");
        choose(region, R.id.spp_comAdd_sb, "龙岗区");
        click(region, R.id.btn_dialog_commit);
        back(ent, region);
        waitText(ent, R.id.tv_company_SupBrName, "龙岗区");

        click(ent, R.id.rl_company_Picture);
        PictureActivity picture = child(ent, PictureActivity.class);
        AdapterView<?> grid = picture.findViewById(R.id.gv_picture);
        // getView with a null convertView inflates a fresh view for tile 1, and its delete control
        // acts on the grid's adapter.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_picture_delete).performClick();
        click(picture, R.id.bt_picture_submit);
        back(ent, picture);
        settle();

        EntMsgActivity again = start(EntMsgActivity.class, intent(EntMsgActivity.class));
        waitText(again, R.id.tv_company_SupBrName, "龙岗区");
        click(again, R.id.rl_company_Picture);
        // The picture left after the delete is the one handed on in the url extra.
        assertEquals("ent2.png", started(again).getStringExtra("url"));

        click(again, R.id.rl_company_integrityNum);
        ListView table = next(again, IntegrityNumActivity.class).findViewById(R.id.lv_universal_content);
        // The completeness table has 19 rows, and row 1 labels the unit name.
        assertEquals(19, table.getAdapter().getCount());
        assertEquals("单位名称", text(table.getAdapter().getView(1, null, table), R.id.tv_intedrity_2_item));
    }

    /** A bad e-mail and an empty entry show the code's messages and change nothing. */
    @Test
    public void companyFieldChecksRejectBadInput() {
        EntMsgActivity ent = more(R.id.rl_four_1, EntMsgActivity.class).get();
        waitText(ent, R.id.tv_company_OrgEmail, "anping@example.com");
        click(ent, R.id.rl_company_OrgEmail);
        // An address without an @ fails the e-mail format check.
        dialogInput("anping.example.com");
        waitForToast("邮箱格式不正确");
        click(ent, R.id.rl_company_OrgName);
        // An empty entry is refused with the generic empty-value message.
        dialogInput("");
        waitForToast("请输入值");
        // The refused entries leave no progress dialog showing.
        assertFalse(loading());

        EntMsgActivity again = start(EntMsgActivity.class, intent(EntMsgActivity.class));
        waitText(again, R.id.tv_company_OrgName, ORG);
        // The reload shows the seeded e-mail unchanged, so the bad address was not stored.
        assertEquals("anping@example.com", text(again, R.id.tv_company_OrgEmail));
    }

    // ---------------------------------------------------------------- safety staff

    @Test
    public void safetyStaffCountsEditsAndAdd() {
        ActivityController<PersonMsgActivity> c = more(R.id.rl_four_2, PersonMsgActivity.class);
        PersonMsgActivity pm = c.get();
        waitText(pm, R.id.tv_company_ywxfybpCount, "5");
        // The four counts are joined so that one assertion covers them. The seed gives 1, 1, 3 and
        // 3.
        assertEquals("1/1/3/3", text(pm, R.id.tv_company_frCount) + "/" + text(pm, R.id.tv_company_xfzrCount)
                + "/" + text(pm, R.id.tv_company_ywxfyCount) + "/" + text(pm, R.id.tv_company_ywxfysjCount));
        click(pm, R.id.rl_company_FiremenSjName);
        // This count is saved straight from the dialog, with no sub-screen and with its own
        // success toast.
        dialogInput("4");
        waitForToast("修改成功");
        assertEquals("4", text(pm, R.id.tv_company_ywxfysjCount));

        click(pm, R.id.rl_company_FiremenName);
        StaffsListActivity list = next(pm, StaffsListActivity.class);
        assertEquals("张强", text(row(list(list.getWindow().getDecorView()), 1), R.id.tv_staffs_name));
        // editStaff always edits row 1, the first person in the list. The row is polled because
        // the list refreshes after the save.
        editStaff(list, R.id.rl_staffs_Mobile, "13912345678");
        waitUntil("new mobile", () -> text(row(list(list.getWindow().getDecorView()), 1), R.id.tv_staffs_Mobile).equals("13912345678"));
        editStaff(list, R.id.rl_staffs_Email, "zq@example.com");
        waitUntil("new e-mail", () -> text(row(list(list.getWindow().getDecorView()), 1), R.id.tv_staffs_Email).equals("zq@example.com"));

        click(pm, R.id.btn_company_add);
        AddOrgStaffsActivity add = next(pm, AddOrgStaffsActivity.class);
        click(add, R.id.tv_staffs_duty);
        sheet("义务消防员");
        type(add, R.id.et_staffs_name, "赵六");
        type(add, R.id.et_staffs_mobile, "13700001111");
        click(add, R.id.btn_staffs_commit);
        waitForToast("新增成功!");
        assertTrue(add.isFinishing());
        // Pausing and resuming PersonMsgActivity makes it load the counts again, and the new
        // volunteer raises that count from 3 to 4.
        c.pause().resume();
        waitText(pm, R.id.tv_company_ywxfyCount, "4");
        // The count set to 4 earlier in this test stays unchanged.
        assertEquals("4", text(pm, R.id.tv_company_ywxfysjCount));
    }

    /** Phone and ID-card numbers are checked on both staff screens; an empty count is refused. */
    @Test
    public void staffChecksRejectBadPhoneIdCardAndEmptyCount() {
        PersonMsgActivity pm = more(R.id.rl_four_2, PersonMsgActivity.class).get();
        waitText(pm, R.id.tv_company_ywxfybpCount, "5");
        click(pm, R.id.rl_company_FiremenBpName);
        // An empty count is refused, and the shown value stays at 5.
        dialogInput("");
        waitForToast("请输入值");
        assertEquals("5", text(pm, R.id.tv_company_ywxfybpCount));

        click(pm, R.id.rl_company_Principal);
        StaffsListActivity list = next(pm, StaffsListActivity.class);
        // Five digits fail the phone check on the ScreenActivity path.
        editStaff(list, R.id.rl_staffs_Mobile, "12345");
        waitForToast("联系方式不正确");
        assertFalse("loading dialog left up", loading());
        // An 18-character number whose check character doesn't match is refused with the
        // check-digit message.
        editStaff(list, R.id.rl_staffs_idcard, "440301199001010050");
        waitForToast("身份证号码校验位不正确");
        assertFalse("loading dialog left up", loading());

        click(pm, R.id.btn_company_add);
        AddOrgStaffsActivity add = next(pm, AddOrgStaffsActivity.class);
        click(add, R.id.tv_staffs_duty);
        sheet("法人");
        // On the add form, refusals appear as EditText errors rather than toasts, one per submit,
        // in the order name, phone, ID card.
        click(add, R.id.btn_staffs_commit);
        assertEquals("姓名不能为空", error(add, R.id.et_staffs_name));
        type(add, R.id.et_staffs_name, "赵六");
        // Ten digits, one short of the eleven-digit number that passes below.
        type(add, R.id.et_staffs_mobile, "1370000111");
        click(add, R.id.btn_staffs_commit);
        assertEquals("联系方式不正确", error(add, R.id.et_staffs_mobile));
        type(add, R.id.et_staffs_mobile, "13700001111");
        // Even ending in X, the number is rejected for its check character.
        type(add, R.id.et_staffs_idcard, "44030119900101005X");
        click(add, R.id.btn_staffs_commit);
        assertEquals("身份证号码校验位不正确", error(add, R.id.et_staffs_idcard));
        assertFalse(add.isFinishing());

        PersonMsgActivity again = start(PersonMsgActivity.class, intent(PersonMsgActivity.class));
        waitText(again, R.id.tv_company_ywxfybpCount, "5");
        assertEquals("1", text(again, R.id.tv_company_frCount));
        click(again, R.id.rl_company_Principal);
        // The staff list receives its members as text in the mList extra. Finding the seeded phone
        // number and ID card still there shows the refused edits were not saved.
        String saved = next(again, StaffsListActivity.class).getIntent().getStringExtra("mList");
        assertTrue(saved, saved.contains("13800138001") && saved.contains("440301197503150011"));
    }

    // ---------------------------------------------------------------- fire information

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void fireInfoEditsAreSavedAndShownOnReload() {
        FireMsgActivity fm = more(R.id.rl_four_3, FireMsgActivity.class).get();
        waitText(fm, R.id.tv_company_PassageCount, "4");
        assertEquals("是", text(fm, R.id.tv_company_IsPerConcentrated));
        click(fm, R.id.rl_company_IsPerConcentrated);
        sheet("否");
        waitText(fm, R.id.tv_company_IsPerConcentrated, "否");
        click(fm, R.id.rl_company_ExitCount);
        dialogInput("6");
        waitText(fm, R.id.tv_company_ExitCount, "6");

        click(fm, R.id.rl_company_FireFacility);
        AddFireFacilityActivity facilities = child(fm, AddFireFacilityActivity.class);
        View boxes = facilities.findViewById(R.id.ll_parent);
        // The boxes start from the saved facility list, so this one is ticked already.
        assertTrue(((CheckBox) find(boxes, "消火栓系统")).isChecked());
        ((CheckBox) find(boxes, "烟感")).setChecked(true);
        ((CheckBox) find(boxes, "消火栓系统")).setChecked(false);
        ((CheckBox) find(boxes, "自动喷水灭火系统")).setChecked(false);
        // btn_add_checkBox adds a box named by the dialog text, and that new box still has to be
        // ticked by hand.
        click(facilities, R.id.btn_add_checkBox);
        dialogInput("喷淋泵");
        ((CheckBox) find(boxes, "喷淋泵")).setChecked(true);
        click(facilities, R.id.btn_add_submit);
        back(fm, facilities);
        // The summary joins the ticked facilities with commas and no spaces. The two unticked ones
        // are gone and the added one comes last.
        waitText(fm, R.id.tv_company_FireFacility, "烟感,火灾自动报警系统,喷淋泵");

        click(fm, R.id.rl_company_Acceptance);
        AddAcceptanceActivity acceptance = child(fm, AddAcceptanceActivity.class);
        assertTrue(((CompoundButton) acceptance.findViewById(R.id.radio_accept1)).isChecked());
        ((CompoundButton) acceptance.findViewById(R.id.radio_accept3)).setChecked(true);
        click(acceptance, R.id.btn_add_submit);
        waitForToast("编辑装修备案成功");
        back(fm, acceptance);
        // Choosing radio_accept3 shows as the "no filing" value after the result comes back.
        waitText(fm, R.id.tv_company_Acceptance, "无备案");
        settle();

        FireMsgActivity again = start(FireMsgActivity.class, intent(FireMsgActivity.class));
        waitText(again, R.id.tv_company_ExitCount, "6");
        assertEquals("否", text(again, R.id.tv_company_IsPerConcentrated));
        assertEquals("烟感,火灾自动报警系统,喷淋泵", text(again, R.id.tv_company_FireFacility));
        assertEquals("无备案", text(again, R.id.tv_company_Acceptance));
    }

    /**
     * The sub-screens' own checks. Their texts and the chemical list's keys are empty literals in
     * the first commit, so the messages are empty toasts, the chemical screen opens empty, any row
     * blocks its submit, and an empty list is sent under an empty name that the server can't place.
     */
    @Test
    public void acceptanceAndChemicalScreensRunAsFarAsTheirEmptyLiteralsLet() {
        FireMsgActivity fm = more(R.id.rl_four_3, FireMsgActivity.class).get();
        waitText(fm, R.id.tv_company_PassageCount, "4");
        click(fm, R.id.rl_company_Acceptance);
        AddAcceptanceActivity acceptance = child(fm, AddAcceptanceActivity.class);
        AdapterView<?> grid = acceptance.findViewById(R.id.gv_addacceptpic_picture);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_picture_delete).performClick();
        // emptyToastOn resets the toast record, so exactly one toast, with empty text, must come
        // from this click.
        emptyToastOn(() -> click(acceptance, R.id.btn_add_submit));
        assertFalse(acceptance.isFinishing());

        click(fm, R.id.rl_company_CDMList);
        AddCDMListActivity chemicals = child(fm, AddCDMListActivity.class);
        // REQUESTS still holds the intent the chemical screen was started with, and its CDMList
        // extra includes the seeded CDM2.
        assertTrue(REQUESTS.get(chemicals).getStringExtra("CDMList").contains("CDM2"));
        ListView rows = chemicals.findViewById(R.id.lv_universal_content);
        assertEquals(1, rows.getAdapter().getCount());
        // The add button inserts a row, and that row's fresh view is filled in below.
        click(chemicals, R.id.btn_cdmlist_add);
        View row = rows.getAdapter().getView(0, null, rows);
        ((EditText) row.findViewById(R.id.et_CDM_name)).setText("酒精");
        ((EditText) row.findViewById(R.id.et_CDM_num)).setText("10L");
        emptyToastOn(() -> click(chemicals, R.id.tv_next));
        assertFalse(chemicals.isFinishing());
        // With the row deleted, the submit goes through.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_CMD_delete).performClick();
        click(chemicals, R.id.tv_next);
        waitForToast("编辑危化品成功");
        back(fm, chemicals);
        // Straight after the result the fire screen shows 否, while the reload below shows 是 from
        // the stored list.
        assertEquals("否", text(fm, R.id.tv_company_CDMList));

        FireMsgActivity again = start(FireMsgActivity.class, intent(FireMsgActivity.class));
        waitText(again, R.id.tv_company_PassageCount, "4");
        assertEquals("是", text(again, R.id.tv_company_CDMList));
    }

    /** CDMListAdapter deletes a saved row through alarm/delComCdm and keeps it when that fails. */
    @Test
    public void savedChemicalIsDeletedOnTheServer() {
        FireMsgActivity fm = more(R.id.rl_four_3, FireMsgActivity.class).get();
        waitText(fm, R.id.tv_company_PassageCount, "4");
        // AddCDMListActivity reads its list from the extra under the empty name its code gives.
        Intent i = intent(AddCDMListActivity.class).putExtra("",
                "[{\"CdmName\":\"油漆\",\"CdmNum\":\"200kg\",\"CdmSeq\":\"CDM1\"},"
                        + "{\"CdmName\":\"胶水\",\"CdmNum\":\"5L\",\"CdmSeq\":\"CDM9\"}]");
        AddCDMListActivity chemicals = start(AddCDMListActivity.class, i);
        ListView rows = chemicals.findViewById(R.id.lv_universal_content);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_CMD_delete).performClick();
        // CDM9 is not among the seeded chemicals, so its delete fails with the retry message and
        // the row stays.
        waitForToast("请稍后重试");
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_CMD_delete).performClick();
        // Deleting CDM1 drops the count to 2 and moves 胶水 to the top.
        waitUntil("row deleted", () -> rows.getAdapter().getCount() == 2);
        assertEquals("胶水", text(rows.getAdapter().getView(0, null, rows), R.id.et_CDM_name));

        FireMsgActivity again = start(FireMsgActivity.class, intent(FireMsgActivity.class));
        waitText(again, R.id.tv_company_PassageCount, "4");
        click(again, R.id.rl_company_CDMList);
        String saved = started(again).getStringExtra("CDMList");
        // The reload's list no longer has CDM1 and still has CDM2, which this screen never showed.
        assertTrue(saved, !saved.contains("CDM1") && saved.contains("CDM2"));
    }

    // ---------------------------------------------------------------- extinguishers

    @Test
    public void extinguisherAddedAndEditedShowsInList() {
        ActivityController<MhqListActivity> c = more(R.id.rl_four_4, MhqListActivity.class);
        MhqListActivity list = c.get();
        // rows() counts the three seeded extinguishers, and row() indexes them from 1, so row 4
        // below is the added one.
        waitUntil("extinguishers", () -> rows(list.getWindow().getDecorView()).getCount() == 3);
        assertEquals("MHQ-001", text(row(list(list.getWindow().getDecorView()), 1), R.id.tv_mhqList_FEGNo));

        click(list, R.id.tv_next);
        AddMhqActivity add = next(list, AddMhqActivity.class);
        // Dates a year apart and a pressure inside the range pass the rules that
        // extinguisherFormRules checks.
        fillExtinguisher(add, "2024-05-01", "2025-05-01", "1.1");
        click(add, R.id.bt_addmhq_tijiao);
        waitForToast("新增成功");
        // A full stop and restart cycle of the list is what reloads it here and brings the count
        // to 4.
        c.pause().stop().restart().start().resume();
        waitUntil("added", () -> rows(list.getWindow().getDecorView()).getCount() == 4);
        View added = row(list(list.getWindow().getDecorView()), 4);
        assertEquals("MHQ-009|正常|泡沫", text(added, R.id.tv_mhqList_FEGNo) + "|"
                + text(added, R.id.tv_mhqList_status) + "|" + text(added, R.id.tv_mhqList_useType));

        added.findViewById(R.id.btn_mhq_look).performClick();
        MhqActivity mhq = next(list, MhqActivity.class);
        // The two ticked scope boxes, a and e, are shown as AE.
        assertEquals("AE", text(mhq, R.id.tv_mhq_AppScope));
        click(mhq, R.id.rl_mhq_pressure);
        ScreenActivity edit = child(mhq, ScreenActivity.class);
        // The pressure editor opens holding the saved 1.1.
        assertEquals("1.1", text(edit, R.id.et_searchItem1_content));
        type(edit, R.id.et_searchItem1_content, "2.0");
        click(edit, R.id.btn_dialog_commit);
        back(mhq, edit);
        waitText(mhq, R.id.tv_mhq_pressure, "2.0");
        click(mhq, R.id.rl_mhq_status);
        edit = child(mhq, ScreenActivity.class);
        // Status is edited through the spinner field of ScreenActivity, not the text field used
        // for pressure.
        choose(edit, R.id.sp_searchItem2_content, "故障");
        click(edit, R.id.btn_dialog_commit);
        back(mhq, edit);
        waitText(mhq, R.id.tv_mhq_status, "故障");

        c.pause().stop().restart().start().resume();
        waitUntil("edited", () -> text(row(list(list.getWindow().getDecorView()), 4), R.id.tv_mhqList_status).equals("故障"));
        // startsWith leaves room for anything the list row shows after the number.
        assertTrue(text(row(list(list.getWindow().getDecorView()), 4), R.id.tv_mhqList_pressure).startsWith("2.0"));
    }

    /** The add form's rules: required fields in order, the next date after the last, pressure 0-2.5. */
    @Test
    public void extinguisherFormRules() {
        MhqListActivity list = more(R.id.rl_four_4, MhqListActivity.class).get();
        waitUntil("extinguishers", () -> rows(list.getWindow().getDecorView()).getCount() == 3);
        // Removing entry 2 from store("extinguishers") and then pulling down must leave two rows,
        // which shows that a pull fetches the list again.
        store("extinguishers").remove(2);
        pullDown((PullToRefreshListView) list.findViewById(R.id.lv_universal_list));
        waitUntil("list pulled again", () -> rows(list.getWindow().getDecorView()).getCount() == 2);
        click(list, R.id.tv_next);
        AddMhqActivity add = next(list, AddMhqActivity.class);
        click(add, R.id.bt_addmhq_tijiao);
        // On an empty form the number is reported first.
        waitForToast("请输入编号");
        fillExtinguisher(add, "2024-05-01", "2024-04-30", "1.1");
        click(add, R.id.bt_addmhq_tijiao);
        // A next date one day before the maintenance date is refused.
        waitForToast("下次维修日期应比维修日期大");
        fillExtinguisher(add, "2024-05-01", "2024-05-01", "1.1");
        // The reset clears the identical earlier toast, so only a new toast can satisfy the wait.
        ShadowToast.reset();
        click(add, R.id.bt_addmhq_tijiao);
        // An equal date is refused too, so the next date must be strictly later.
        waitForToast("下次维修日期应比维修日期大");
        fillExtinguisher(add, "2024-05-01", "2024-05-02", "2.6");
        click(add, R.id.bt_addmhq_tijiao);
        // 2.6 is over the 2.5 limit. 2.5 itself passes, since the next refusal is about the scope.
        waitForToast("压力值范围在0-2.5兆帕之间");
        type(add, R.id.et_addmhq_Pressure, "2.5");
        ((CheckBox) add.findViewById(R.id.cb_addmhq_a)).setChecked(false);
        ((CheckBox) add.findViewById(R.id.cb_addmhq_e)).setChecked(false);
        click(add, R.id.bt_addmhq_tijiao);
        // With both scope boxes unticked, the form asks for a scope.
        waitForToast("请选择适用范围");
        // No progress dialog is left showing, and the form stays open after every refusal.
        assertFalse(loading());
        assertFalse(add.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in, taps a row of the "more" tab and returns the screen it opens, resumed. */
    static <T extends Activity> ActivityController<T> more(int row, Class<T> type) {
        // REQUESTS is static, so it is cleared here to drop activities from earlier tests.
        REQUESTS.clear();
        MainActivity main = enter();
        main.findViewById(row).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        // The tapped row must start exactly the expected screen class.
        assertEquals(type.getName(), i.getComponent().getClassName());
        // The screen is built from the captured intent rather than left to main, so the test holds
        // its controller and can drive pause, stop, restart and resume.
        return Robolectric.buildActivity(type, i).setup();
    }

    /**
     * Keyed by the built child. back needs the exact intent the parent started, because
     * receiveResult finds the pending request by that intent.
     */
    private static final Map<Activity, Intent> REQUESTS = new HashMap<>();

    /** The screen the given one started for a result, built and resumed. */
    static <T extends Activity> T child(Activity from, Class<T> type) {
        // getNextStartedActivityForResult consumes the entry, so each start can be taken only
        // once.
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result from " + from.getClass().getSimpleName(), r);
        assertEquals(type.getName(), r.intent.getComponent().getClassName());
        T t = Robolectric.buildActivity(type, r.intent).setup().get();
        REQUESTS.put(t, r.intent);
        return t;
    }

    /** The intent of the last screen started for a result. */
    static Intent started(Activity from) {
        // Consumes the next started-for-result entry, like child does, but without building the
        // screen.
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(r);
        return r.intent;
    }

    /** Hands a finished screen's result back to the one that started it. */
    static void back(Activity from, Activity child) {
        // Fails when the child hasn't finished, for example when its own check refused the input.
        assertTrue(child.getClass().getSimpleName() + " finished", child.isFinishing());
        shadowOf(from).receiveResult(REQUESTS.get(child), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        // Idling lets the parent's result handling and any updates it posts run before the caller
        // reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        // null when no error is set.
        return e == null ? null : e.toString();
    }

    static void waitText(Activity a, int id, String text) {
        waitUntil(text, () -> text.equals(text(a, id)));
    }

    /** Waits until no loading dialog shows, i.e. every request sent has been answered. */
    static void settle() {
        waitUntil("replies", () -> !loading());
    }

    static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only a showing ProgressDialog counts, so action sheets and input dialogs don't count
            // as loading.
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Taps the item with this text in the latest dialog (an action sheet). */
    static void sheet(String item) {
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        assertNotNull("sheet item " + item, v);
        v.performClick();
    }

    /** Selects the spinner row whose shown text is given, once the spinner holds it. */
    static void choose(Activity a, int id, String shown) {
        Spinner sp = a.findViewById(id);
        // The wait covers spinners filled by a reply, and the position is looked up again once the
        // item is there.
        waitUntil(shown, () -> position(sp, shown) >= 0);
        sp.setSelection(position(sp, shown));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int position(Spinner sp, String shown) {
        // A null adapter gives -1, which keeps choose waiting.
        for (int i = 0; sp.getAdapter() != null && i < sp.getAdapter().getCount(); i++) {
            // An item matches when its toString contains "=" followed by the shown text, for
            // example any item whose text includes =龙岗区.
            if (sp.getAdapter().getItem(i).toString().contains("=" + shown)) {
                return i;
            }
        }
        return -1;
    }

    static void emptyToastOn(Runnable action) {
        ShadowToast.reset();
        action.run();
        // Exactly one toast, and its text is empty.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the field's ScreenActivity from the first staff row, types and commits. */
    static void editStaff(StaffsListActivity list, int field, String value) {
        row(list(list.getWindow().getDecorView()), 1).findViewById(field).performClick();
        ScreenActivity edit = child(list, ScreenActivity.class);
        type(edit, R.id.et_searchItem1_content, value);
        click(edit, R.id.btn_dialog_commit);
        back(list, edit);
    }

    /** A finger drags the list's top down well past its header and lets go. */
    static void pullDown(PullToRefreshListView pull) {
        long t = SystemClock.uptimeMillis();
        // Five events 50 ms apart: down at y 10, moves to 40, 60 and 800, then up at 800. That is
        // a 790 px drag, far past the header.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {10, 40, 60, 800, 800};
        for (int i = 0; i < actions.length; i++) {
            // x stays at 100, and event i is timed at t + i * 50.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
        }
    }

    static void fillExtinguisher(AddMhqActivity add, String maint, String next, String pressure) {
        // These field values are fixed; only the dates and the pressure change from call to call.
        type(add, R.id.et_addmhq_FEGNo, "MHQ-009");
        type(add, R.id.et_addmhq_LicenceNo, "MFZL4-2024-0009");
        click(add, R.id.tv_addmhq_MaintDate);
        String[] m = maint.split("-");
        // One is subtracted for GregorianCalendar's zero-based months, so 2024-05-01 becomes
        // (2024, 4, 1).
        pickDate(new GregorianCalendar(Integer.parseInt(m[0]), Integer.parseInt(m[1]) - 1, Integer.parseInt(m[2])));
        ((TextView) add.findViewById(R.id.tv_addmhq_NMaintDate)).setText(next);
        type(add, R.id.et_addmhq_MaintOrg, "深圳市安信消防技术服务有限公司");
        type(add, R.id.et_addmhq_MaintOrgAddr, "深圳市龙岗区龙平西路66号");
        type(add, R.id.et_addmhq_MaintPhone, "0755-28881234");
        type(add, R.id.et_addmhq_Pressure, pressure);
        type(add, R.id.et_addmhq_CheckMan, "陈工");
        click(add, R.id.tv_addmhq_UseType);
        sheet("泡沫");
        click(add, R.id.tv_addmhq_ShapeType);
        sheet("推车");
        ((CheckBox) add.findViewById(R.id.cb_addmhq_a)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.cb_addmhq_e)).setChecked(true);
    }
}
