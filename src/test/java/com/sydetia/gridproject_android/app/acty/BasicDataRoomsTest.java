/*
 * Covers the room side of the app as member01 against a fresh GridServer for each test. It tests a
 * building's room list, with search and adding a room, and a room's residents and editable info
 * page. It also tests the resident form's ID-number and phone checks, labels toggled one at a
 * time, and a picked room use kept across a stop and restart of the screen. Screens are started
 * from intents. Each outcome is checked on screen, by its toast, and in the record the server
 * holds.
 */
package com.sydetia.gridproject_android.app.acty;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sydetia.gridproject_android.AppTestSupport;
import com.sydetia.gridproject_android.R;
import com.sydetia.gridproject_android.base.item.HouseItem;
import com.sydetia.gridproject_android.base.item.RoomItem;

import gridserver.GridServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.sydetia.gridproject_android.AppTestSupport.pick;
import static com.sydetia.gridproject_android.AppTestSupport.text;
import static com.sydetia.gridproject_android.AppTestSupport.type;
import static com.sydetia.gridproject_android.app.acty.BasicDataSupport.count;
import static com.sydetia.gridproject_android.app.acty.BasicDataSupport.loginAs;
import static com.sydetia.gridproject_android.app.acty.BasicDataSupport.next;
import static com.sydetia.gridproject_android.app.acty.BasicDataSupport.rows;
import static com.sydetia.gridproject_android.app.acty.BasicDataSupport.tapRight;
import static com.sydetia.gridproject_android.app.acty.BasicDataSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BasicDataRoomsTest {
    private GridServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        loginAs("member01");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void buildingListsItsRoomsFindsOneAndANewRoomShowsInIt() throws Exception {
        HouseItem house = new HouseItem();
        house.setBuildingId(1);
        house.setBuildingName("滨河花园1号楼");
        // The building goes in as a HouseItem extra. The same intent is launched again at the end
        // to see the new room.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BasicDataHouseItemActy.class).putExtra("houseItem", house);
        Activity rooms = AppTestSupport.launch(open);
        ListView list = rooms.findViewById(R.id.abdhi_lv);
        assertTrue(AppTestSupport.settle(() -> count(list) == 3));
        assertTrue(rows(list).contains("1 单元 101 室"));
        EditText key = rooms.findViewById(R.id.search_key);
        // Searching "20" leaves only room 201 of the building's three rooms.
        key.setText("20");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppTestSupport.settle(() -> count(list) == 1 && rows(list).contains("2 单元 201 室")));

        tapRight(rooms);
        Intent addIntent = next(rooms);
        // The add-room intent carries the building's id under BuildingId.
        assertEquals(1, addIntent.getIntExtra("BuildingId", 0));
        Activity add = AppTestSupport.launch(addIntent);
        // Saving with no unit chosen is refused first.
        tapRight(add);
        assertTrue(toast("请选择单元号"));
        pick(add.findViewById(R.id.danyuanhao_TV), "2");
        type(add, R.id.louceng_ET, "2");
        type(add, R.id.menpaihao_ET, "201");
        tapRight(add);
        // Unit 2 already has room 201, so the duplicate is refused and the form stays open.
        assertTrue(toast("该单元已有此门牌号"));
        assertFalse(add.isFinishing());
        type(add, R.id.menpaihao_ET, "202");
        tapRight(add);
        assertTrue(toast("房屋添加成功"));
        assertTrue(add.isFinishing());

        ListView again = AppTestSupport.launch(open).findViewById(R.id.abdhi_lv);
        assertTrue(AppTestSupport.settle(() -> count(again) == 4 && rows(again).contains("2 单元 202 室")));
    }

    @Test
    public void roomShowsItsResidentsAndSavesEditedInfo() throws Exception {
        // The stored room's use is removed before the screen opens, so the info page starts with
        // no use picked.
        server.find("rooms", "roomId", 1).remove("roomUse");
        Activity detail = AppTestSupport.launch(room(1));
        // The title joins the title extra with the codes from room(1): "1", "单元" and "101" give
        // "1单元101室".
        assertEquals("滨河花园1号楼 - 1单元101室", text(detail, R.id.it_tv_title));
        ListView residents = detail.findViewById(R.id.fhh_lv);
        assertTrue(AppTestSupport.settle(() -> count(residents) == 2));
        assertTrue(rows(residents).containsAll(Arrays.asList("王建华", "男", "李秀兰", "女")));
        residents.performItemClick(null, 0, 0);
        Intent resident = next(detail);
        // Tapping the first resident opens the resident form with that resident's id, 1.
        assertEquals(HouseholdsAddActy.class.getName(), resident.getComponent().getClassName());
        assertEquals(1, resident.getIntExtra("id", 0));

        ((ViewPager) detail.findViewById(R.id.abdrd_view_pager)).setCurrentItem(1);
        // Page 1 of the pager holds the room info. Its address fills in only after loading.
        TextView address = detail.findViewById(R.id.fhi_tv_address_content);
        assertTrue(AppTestSupport.settle(() -> "滨河路12号滨河花园1号楼1单元101室".equals(address.getText().toString())));
        tapRight(detail);
        // The first tap shows the address edit field.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.fhi_et_address_content).getVisibility());
        type(detail, R.id.fhi_et_address_content, "滨河路12号1号楼1单元101");
        // With no room use chosen the save button stays unclickable; picking one makes it
        // clickable.
        assertFalse(detail.findViewById(R.id.it_ibn_right).isClickable());
        pick(detail.findViewById(R.id.fangwuyongtu_select), "出租");
        assertTrue(detail.findViewById(R.id.it_ibn_right).isClickable());
        tapRight(detail);
        assertTrue(toast("编辑成功"));
        assertEquals("滨河路12号1号楼1单元101", address.getText().toString());
        assertEquals("滨河路12号1号楼1单元101", server.find("rooms", "roomId", 1).getString("address"));
        // The picked "出租" is stored as use code "2".
        assertEquals("2", server.find("rooms", "roomId", 1).getString("roomUse"));
    }

    @Test
    public void residentWithABadIdNumberIsRefusedAndWithAGoodOneStoredAndListed() throws Exception {
        // The resident list for room(3) should show only the new resident once it is added.
        Activity form = AppTestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), HouseholdsAddActy.class)
                .putExtra("roomId", 3).putExtra("action", HouseholdsAddActy.ACTION_ADD));
        type(form, R.id.aahh_et_right_xm, "郭明");
        pick(form.findViewById(R.id.xb_select), "男");
        pick(form.findViewById(R.id.mingzu_text), "回族");
        // A 17-digit ID number is refused; the 18-digit number typed next is accepted.
        type(form, R.id.aahh_et_right_sfzhm, "12010119900101123");
        tapRight(form);
        assertTrue(toast("请输入正确的身份证号码"));
        type(form, R.id.aahh_et_right_sfzhm, "120101199001011239");
        TextView birth = form.findViewById(R.id.csrq_text);
        // The birth date is taken from the eight digits after the first six of the ID number,
        // 19900101. It is awaited rather than read at once.
        assertTrue(AppTestSupport.settle(() -> "1990-01-01".equals(birth.getText().toString())));
        // A seven-digit phone is refused; the eleven-digit number typed next is accepted.
        type(form, R.id.aahh_et_right_lxdh, "1390000");
        tapRight(form);
        assertTrue(toast("请输入正确的联系电话"));
        type(form, R.id.aahh_et_right_lxdh, "13900000009");
        tapRight(form);
        assertTrue(toast("添加成功！"));
        assertEquals("回族", server.find("residents", "name", "郭明").getString("nation"));
        assertEquals("1990-01-01 00:00:00", server.find("residents", "name", "郭明").getString("birthDate"));

        ListView residents = AppTestSupport.launch(room(3)).findViewById(R.id.fhh_lv);
        assertTrue(AppTestSupport.settle(() -> count(residents) == 1 && rows(residents).contains("郭明")));
    }

    @Test
    public void editingAResidentKeepsTheIdNumberBehindTheMask() throws Exception {
        Activity form = AppTestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), HouseholdsAddActy.class)
                .putExtra("id", 1).putExtra("action", HouseholdsAddActy.ACTION_EDIT));
        TextView id = form.findViewById(R.id.aahh_tv_right_sfzhm);
        // The ID number is shown masked, except for the birth-date digits and one later digit.
        assertTrue(AppTestSupport.settle(() -> "******19850307**3*".equals(id.getText().toString())));
        assertEquals("男", text(form, R.id.aahh_tv_right_xb));
        tapRight(form);
        type(form, R.id.aahh_et_right_lxdh, "13900000010");
        tapRight(form);
        assertTrue(toast("编辑成功"));
        // The save writes back the full ID number, not the masked text, and leaves the label
        // unchanged.
        assertEquals(Arrays.asList("120101198503071236", "13900000010", "党员"), Arrays.asList(server.find("residents", "residentId", 1).getString("identifyNo"),
                server.find("residents", "residentId", 1).getString("tel"), server.find("residents", "residentId", 1).getString("label")));
    }

    @Test
    public void labelsOfAResidentAreAddedAndRemoved() throws Exception {
        // An empty label extra means resident 2 starts with no label checked.
        Activity labels = AppTestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), PersonAttributeActy.class)
                .putExtra("residentId", 2).putExtra("label", ""));
        RecyclerView list = labels.findViewById(R.id.recycle_view);
        tap(list, "上访人员");
        // Each tap saves at once, so the server record is awaited first and the checkbox after it.
        assertTrue(AppTestSupport.settle(() -> "上访人员".equals(server.find("residents", "residentId", 2).getString("label"))));
        assertTrue(AppTestSupport.settle(() -> box(list, "上访人员").isChecked()));
        tap(list, "吸毒人员");
        assertTrue(AppTestSupport.settle(() -> box(list, "吸毒人员").isChecked()));
        tap(list, "吸毒人员");
        assertTrue(AppTestSupport.settle(() -> !box(list, "吸毒人员").isChecked()));
        // Unchecking 吸毒人员 removes it and leaves 上访人员 as the only label.
        assertEquals("上访人员", server.find("residents", "residentId", 2).getString("label"));
        tap(list, "上访人员");
        // Removing the last label stores an empty string, not null.
        assertTrue(AppTestSupport.settle(() -> "".equals(server.find("residents", "residentId", 2).getString("label"))));
    }

    @Test
    public void aRoomUsePickedWhileEditingSurvivesLeavingTheScreenBriefly() throws Exception {
        ActivityController<BasicDataRoomDetailActy> screen =
                Robolectric.buildActivity(BasicDataRoomDetailActy.class, room(1)).setup();
        Activity detail = screen.get();
        ((ViewPager) detail.findViewById(R.id.abdrd_view_pager)).setCurrentItem(1);
        assertTrue(AppTestSupport.settle(() -> "自住".equals(text(detail, R.id.fangwuyongtu_text))));
        tapRight(detail);
        pick(detail.findViewById(R.id.fangwuyongtu_select), "出租");
        // Leaves the screen briefly: pause and stop, then restart back to resumed, on the same
        // activity instance.
        screen.pause().stop().restart().start().resume();
        // Lets any loading that the restart began finish, so the save below shows whether the
        // picked use is still kept.
        AppTestSupport.settle();
        tapRight(detail);
        assertTrue(toast("编辑成功"));
        // The picked 出租 survives as use code "2" instead of the 自住 shown on opening.
        assertEquals("2", server.find("rooms", "roomId", 1).getString("roomUse"));
    }

    private static Intent room(int roomId) {
        RoomItem room = new RoomItem();
        room.setRoomId(roomId);
        // Room 3 is in unit 2 as room 201 and any other room is in unit 1 as room 101, matching
        // the titles and lists checked above.
        room.setUnitCode(roomId == 3 ? "2" : "1");
        room.setUnitName("单元");
        room.setRoomCode(roomId == 3 ? "201" : "101");
        return new Intent(RuntimeEnvironment.getApplication(), BasicDataRoomDetailActy.class)
                .putExtra("roomItem", room).putExtra("title", "滨河花园1号楼");
    }

    /**
     * The row that holds the box is clicked rather than the box itself, so the row's own click
     * handling runs.
     */
    private static void tap(RecyclerView list, String label) {
        ((View) box(list, label).getParent()).performClick();
    }

    /**
     * Only rows laid out as children of the list are searched. A label that is not among them
     * fails with the label as the message.
     */
    private static CheckBox box(RecyclerView list, String label) {
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.tv_person_attr)).getText().toString())) {
                return row.findViewById(R.id.checkBox);
            }
        }
        throw new AssertionError(label);
    }
}
