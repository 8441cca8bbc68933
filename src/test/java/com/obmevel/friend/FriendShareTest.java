/*
 * Drives the friend and camera-sharing screens end to end under Robolectric, against the cloud
 * reached through the shared PpviewClientInterface instance. Each test makes fresh users with
 * Host.user and sets up relations directly through the cloud client, with ask or a raw relation
 * call. It then logs one of them in and walks the UI from the "me" page. rows flattens a list view
 * into strings so a whole list is compared at once, and confirm answers the bottom dialog that
 * delete and blacklist actions raise. Both sharing tests unbind the camera in a finally block,
 * whether or not their assertions pass.
 */
package com.obmevel.friend;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obmevel.add_device.AddDeviceActivity2;
import com.obmevel.add_device.CameraShareRequestActivity;
import com.obmevel.add_device.DevicesAddTest;
import com.obmevel.p2ponvif_professional.CameraSettingsTest;
import com.obmevel.p2ponvif_professional.Host;
import com.obmevel.p2ponvif_professional.MainActivity;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.p2ponvif_professional.SetCameraActivity;
import com.obmevel.p2ponvif_professional.ShareRequestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import vv.ppview.PpviewClientInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Friends (requests, blacklist, memo) and camera sharing between registered users. */
@RunWith(RobolectricTestRunner.class)
public class FriendShareTest {
	/**
	 * One client instance serves every cloud call in the class; the tests use it to create
	 * relations without going through the screens.
	 */
	private final PpviewClientInterface cloud = PpviewClientInterface.getInstance();

	/** b asks a for friendship (a pending request in a's list); with accept, a accepts it. */
	private void ask(String[] b, String[] a, boolean accept) throws InterruptedException {
		// Relation type 1 from b toward a is what appears in a's list as "Friend request from: b",
		// as the first test asserts.
		cloud.c2s_add_user_relation_fun(b[0], b[1], a[0], 1);
		// The answer is sent with a's own name and password, with b as the other party.
		if (accept)
			cloud.c2s_modify_user_relation_fun(a[0], a[1], b[0], 1, "");
		// The pause comes before any caller logs in, so the lists loaded after log-in already
		// include the new relation.
		Host.run(200);
	}

	/** The friend screen, opened from the "me" page. */
	private static FriendManageActivity friends(MainActivity main) throws InterruptedException {
		// Opens the "more" tab and then its friend row; Host.next returns the activity that this
		// click started.
		main.findViewById(R.id.main_tab_more).performClick();
		main.findViewById(R.id.friendLayout).performClick();
		return Host.next(FriendManageActivity.class);
	}

	/** The rows' first lines (and second lines, after a "|"). */
	private static List<String> rows(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = Host.row(list, i);
			// Request rows have no title2, so they give only their first line: a friend row gives
			// "User: x|Note: " while a request gives "Friend request from: x".
			TextView t2 = (TextView) row.findViewById(R.id.title2);
			texts.add(((TextView) row.findViewById(R.id.title1)).getText() + (t2 == null ? "" : "|" + t2.getText()));
		}
		// The List's toString joins the entries as "[a, b]", the form every assertion compares
		// against.
		return texts;
	}

	private static void confirm() throws InterruptedException {
		// Clicks OK on the latest dialog, so the click just before must have raised a
		// confirmation.
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_bottom_ok).performClick();
		Host.run(300);
	}

	/**
	 * Judging by the assertions below, the badge is visible while a friend request is unanswered
	 * and clears once none is left.
	 */
	private static boolean newFriendMark(MainActivity main) {
		return main.findViewById(R.id.main_more_new).getVisibility() == View.VISIBLE;
	}

	@Test
	public void friendRequestsAreListedAcceptedAndDeclined() throws Exception {
		// Four fresh users: b and c send requests to me, and me puts d on its own blacklist.
		String[] me = Host.user("fme"), b = Host.user("fb"), c = Host.user("fc"), d = Host.user("fd");
		ask(b, me, false);
		ask(c, me, false);
		// Relation type 2 from me toward d lands in the blacklist, shown with an empty note.
		cloud.c2s_add_user_relation_fun(me[0], me[1], d[0], 2);
		Host.run(200);
		MainActivity main = Host.login(me);
		// The mark is checked right after log-in, before the friend screen is opened.
		assertTrue(newFriendMark(main));
		FriendManageActivity screen = friends(main);
		assertEquals("[Friend request from: " + b[0] + ", Friend request from: " + c[0] + "]", rows(screen, R.id.friend_list).toString());
		assertEquals("[User: " + d[0] + "|Note: ]", rows(screen, R.id.friend_blacklist).toString());

		ListView list = (ListView) screen.findViewById(R.id.friend_list);
		// Going by the listing asserted above, row 0 is b's request and row 1 is c's; b is
		// accepted and c declined.
		Host.row(list, 0).findViewById(R.id.agree).performClick();
		Host.run(300);
		Host.row(list, 1).findViewById(R.id.disagree).performClick();
		Host.run(300);
		// The accepted request turns into a friend row, and the declined one leaves the list.
		assertEquals("[User: " + b[0] + "|Note: ]", rows(screen, R.id.friend_list).toString());
		// With no request left unanswered, the mark clears.
		assertFalse(newFriendMark(main));

		// b now has me as a friend; c has nothing
		assertEquals("[User: " + me[0] + "|Note: ]", rows(friends(Host.login(b)), R.id.friend_list).toString());
		// The acceptance created the friendship on b's side as well, while the decline left
		// nothing in c's list.
		assertEquals("[]", rows(friends(Host.login(c)), R.id.friend_list).toString());
	}

	@Test
	public void addFriendByName() throws Exception {
		// b is already a friend, which makes b's name one of the refused inputs.
		String[] me = Host.user("qme"), b = Host.user("qb"), e = Host.user("qe");
		ask(b, me, true);
		FriendManageActivity screen = friends(Host.login(me));
		screen.findViewById(R.id.friend_add).performClick();
		FriendAddActivity add = Host.next(FriendAddActivity.class);
		assertEquals(add.getString(R.string.friend_add_friend), Host.text(add, R.id.title));
		// Each pair is a typed name and the toast it should give: my own name, an existing friend,
		// and e's name with "nobody" prefixed so that no account matches. The last toast is
		// share_error with 412 appended.
		String[][] refused = { { me[0], add.getString(R.string.not_add_self) }, { b[0], add.getString(R.string.user_is_added) },
				{ "nobody" + e[0], add.getString(R.string.share_error) + 412 } };
		for (String[] r : refused) {
			Host.type(add, R.id.friend_add_edit, r[0]);
			add.findViewById(R.id.btn_sure).performClick();
			Host.run(300);
			assertEquals(r[1], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused names closes the add screen.
		assertFalse(add.isFinishing());

		// a name that is not listed yet (a scan of e's QR code fills in the same field: AccountUserTest)
		Host.sure(add, R.id.friend_add_edit, e[0]);
		// Host.sure fills in the field and confirms; an unlisted, existing name gives
		// add_friend_ok and finishes the screen.
		assertEquals(add.getString(R.string.add_friend_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());

		MainActivity eMain = Host.login(e);
		// e sees the new-request mark as soon as e logs in.
		assertTrue(newFriendMark(eMain));
		assertEquals("[Friend request from: " + me[0] + "]", rows(friends(eMain), R.id.friend_list).toString());
	}

	@Test
	public void blacklistAddAndRemove() throws Exception {
		String[] me = Host.user("bme"), f = Host.user("bf");
		FriendManageActivity screen = friends(Host.login(me));
		// black_add opens the same FriendAddActivity as friend_add, but with the blacklist title
		// and without the code row.
		screen.findViewById(R.id.black_add).performClick();
		FriendAddActivity add = Host.next(FriendAddActivity.class);
		assertEquals(add.getString(R.string.friend_add_black), Host.text(add, R.id.title));
		assertEquals(View.GONE, add.findViewById(R.id.friend_code_layout).getVisibility());
		// f goes straight onto the blacklist, with no answer needed from f.
		Host.sure(add, R.id.friend_add_edit, f[0]);
		assertTrue(add.isFinishing());
		// The still-open friend screen refreshes its blacklist without being reopened.
		assertEquals("[User: " + f[0] + "|Note: ]", rows(screen, R.id.friend_blacklist).toString());

		ListView black = (ListView) screen.findViewById(R.id.friend_blacklist);
		// The row's delete button only asks; the entry goes away once confirm answers the dialog.
		Host.row(black, 0).findViewById(R.id.del).performClick();
		confirm();
		assertEquals("[]", rows(screen, R.id.friend_blacklist).toString());
	}

	@Test
	public void friendInfoMemoPushAndMoveToBlacklist() throws Exception {
		String[] me = Host.user("ime"), g = Host.user("ig"), h = Host.user("ih");
		// g is accepted before log-in, so the friend list opens with a single row, g's.
		ask(g, me, true);
		MainActivity main = Host.login(me);
		FriendManageActivity screen = friends(main);
		ListView list = (ListView) screen.findViewById(R.id.friend_list);
		// Clicking the row itself, not a button inside it, opens the info screen.
		list.performItemClick(Host.row(list, 0), 0, 0);
		FriendInfoActivity info = Host.next(FriendInfoActivity.class);
		assertEquals(g[0], Host.text(info, R.id.friend_name));

		info.findViewById(R.id.friend_nick_layout).performClick();
		FriendReNickActivity memo = Host.next(FriendReNickActivity.class);
		// The note typed in the memo screen shows both on the info screen and as the friend row's
		// second line.
		Host.sure(memo, R.id.cam_rename_et, "Uncle");
		assertTrue(memo.isFinishing());
		assertEquals("Uncle", Host.text(info, R.id.friend_nick));
		assertEquals("[User: " + g[0] + "|Note: Uncle]", rows(screen, R.id.friend_list).toString());

		// h asks while the screen is open: the push lists the request and sets the mark
		assertFalse(newFriendMark(main));
		ask(h, me, false);
		// h's request comes first, above the existing friend row, without the screen being
		// reopened.
		assertEquals("[Friend request from: " + h[0] + ", User: " + g[0] + "|Note: Uncle]", rows(screen, R.id.friend_list).toString());
		assertTrue(newFriendMark(main));

		info.findViewById(R.id.friend_add_black_layout).performClick();
		confirm();
		assertTrue(info.isFinishing());
		// Moving g to the blacklist keeps the note "Uncle", and h's pending request stays in the
		// friend list.
		assertEquals("[Friend request from: " + h[0] + "]", rows(screen, R.id.friend_list).toString());
		assertEquals("[User: " + g[0] + "|Note: Uncle]", rows(screen, R.id.friend_blacklist).toString());
	}

	@Test
	public void friendDeletedFromItsInfo() throws Exception {
		String[] me = Host.user("dme"), g = Host.user("dg");
		ask(g, me, true);
		FriendManageActivity screen = friends(Host.login(me));
		ListView list = (ListView) screen.findViewById(R.id.friend_list);
		list.performItemClick(Host.row(list, 0), 0, 0);
		FriendInfoActivity info = Host.next(FriendInfoActivity.class);
		// Deleting from the info screen asks first; after confirm, the info screen finishes.
		info.findViewById(R.id.friend_del).performClick();
		confirm();
		assertTrue(info.isFinishing());
		assertEquals("[]", rows(screen, R.id.friend_list).toString());
		// The deletion also removes the friendship on g's side.
		assertEquals("[]", rows(friends(Host.login(g)), R.id.friend_list).toString());
	}

	@Test
	public void shareMyCameraWithAFriend() throws Exception {
		// The owner has camera VV0000002 bound; b becomes a friend while c only has a pending
		// request.
		String[] me = Host.user("sme", "VV0000002"), b = Host.user("sb"), c = Host.user("sc");
		ask(b, me, true);
		ask(c, me, false);
		try {
			MainActivity main = Host.login(me);
			SetCameraActivity settings = CameraSettingsTest.settings(main, 0);
			settings.findViewById(R.id.cam_sharelayout).performClick();
			CameraShareActivity share = Host.next(CameraShareActivity.class);
			// The share list offers friends only: b is listed, and c's unanswered request is not.
			assertEquals("[User: " + b[0] + "|Note: ]", rows(share, R.id.share_list).toString());
			ListView list = (ListView) share.findViewById(R.id.share_list);
			// Selecting the row marks b as a target; btn_sure then sends the share list.
			list.performItemClick(Host.row(list, 0), 0, 0);
			share.findViewById(R.id.btn_sure).performClick();
			Host.run(500);
			assertEquals(share.getString(R.string.set_cam_share_list_succ), ShadowToast.getTextOfLatestToast());

			// After the share the camera appears as "Garden" in b's list, while c never sees it.
			assertTrue(Host.texts(Host.login(b)).contains("Garden"));
			assertFalse(Host.texts(Host.login(c)).contains("Garden"));
		} finally {
			// Runs even when an assertion fails, so the camera is always unbound again.
			Host.unbind(me, "VV0000002");
		}
	}

	@Test
	public void requestAShareAndTheOwnerAnswers() throws Exception {
		// owner holds camera VV0000003, and me has no relation with owner.
		String[] owner = Host.user("rown", "VV0000003"), me = Host.user("rme");
		try {
			MainActivity main = Host.login(me);
			AddDeviceActivity2 add = DevicesAddTest.open(main);
			// After me adds the owner's device, the share_layout row is shown for requesting a
			// share.
			DevicesAddTest.add(add, "VV0000003", "x");
			assertTrue(add.findViewById(R.id.share_layout).isShown());
			add.findViewById(R.id.share_layout).performClick();
			CameraShareRequestActivity request = Host.next(CameraShareRequestActivity.class);
			assertEquals(request.getString(R.string.request_share), Host.text(request, R.id.title));
			// The typed text travels with the request and appears after the requester's name on
			// the owner's list.
			Host.sure(request, R.id.cam_rename_et, "my shop too");
			assertTrue(request.isFinishing());
			assertEquals(add.getString(R.string.cam_request_share_succ), ShadowToast.getTextOfLatestToast());

			main = Host.login(owner);
			main.findViewById(R.id.share_request_layout).performClick();
			ShareRequestActivity answer = Host.next(ShareRequestActivity.class);
			// There is one request row per camera channel, titled like "Shop door(VV0000003_0)",
			// with "name(name):message" as its second line.
			assertEquals("[Shop door(VV0000003_0)|" + me[0] + "(" + me[0] + "):my shop too, Shop till(VV0000003_1)|" + me[0]
					+ "(" + me[0] + "):my shop too]", rows(answer, R.id.share_request_list).toString());
			ListView list = (ListView) answer.findViewById(R.id.share_request_list);
			list.performItemClick(Host.row(list, 0), 0, 0);
			Dialog dialog = ShadowDialog.getLatestDialog();
			// agree_text and disagree_text sit on the dialog that a click on a request row opens.
			dialog.findViewById(R.id.agree_text).performClick();
			Host.run(500);
			// Row 0 is clicked again because the answered request has left the list; this second
			// click reaches the till request, which is declined.
			list.performItemClick(Host.row(list, 0), 0, 0);
			ShadowDialog.getLatestDialog().findViewById(R.id.disagree_text).performClick();
			Host.run(500);
			assertEquals("[]", rows(answer, R.id.share_request_list).toString());

			String shown = Host.texts(Host.login(me));
			// shown is passed as the assertion message, so a failure prints the screen's text.
			assertTrue(shown, shown.contains("Shop door"));
			assertFalse(shown, shown.contains("Shop till"));
		} finally {
			Host.unbind(owner, "VV0000003");
		}
	}
}
