/*
 * Drives the app's profile screens in Robolectric against the in-process server that the inherited
 * `server` field holds, then checks both what the screens show and the user records in
 * `server.data`. Each test logs in through inherited helpers, opens a screen, acts on it, and
 * asserts on text views, started intents, toasts, dialogs and the server's users array or request
 * log. Form screens are submitted through `commit` or `refuse`, which clear toasts before clicking
 * so that an earlier toast cannot satisfy the wait. `Gallery` answers MediaStore queries with one
 * PNG, and `pickAvatar` walks PictureSelector and UCropActivity, then passes the crop result back
 * to the picker.
 */
package com.jh.safe;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jh.safe.ui.activity.MainActivity;
import com.jh.safe.ui.info.AgeActivity;
import com.jh.safe.ui.info.EmailActivity;
import com.jh.safe.ui.info.InfoActivity;
import com.jh.safe.ui.info.NickNameActivity;
import com.jh.safe.ui.info.SexActivity;
import com.jh.safe.ui.login.LoginActivity;
import com.jh.safe.ui.mine.AboutActivity;
import com.jh.safe.ui.mine.QuestionActivity;
import com.jh.safe.ui.mine.SettingActivity;
import com.jh.safe.ui.setting.AccountActivity;
import com.jh.safe.ui.setting.PhoneActivity;
import com.jh.safe.ui.setting.PsdActivity;
import com.jh.safe.ui.setting.TongYouActivity;
import com.jh.safe.utils.SPUtil;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.utils.DoubleUtils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.yalantis.ucrop.UCropActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The profile side: Mine tab, profile and its fields, settings, password, about and 通友号 (J17-J22, J24). */
public class MineTest extends AppCase {

    /** The server's record of the user, null when there is none. */
    private JsonObject user(String account) {
        // Scans the users array in order and returns the first record whose account matches
        // exactly.
        for (JsonElement u : server.data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("account").getAsString().equals(account)) return u.getAsJsonObject();
        }
        // Reached only when no record has that account, for example after an account is renamed or
        // deleted.
        return null;
    }

    /**
     * Throws NullPointerException when the account is unknown, because `user` returns null, or
     * when the record lacks the key.
     */
    private String field(String account, String key) {
        return user(account).get(key).getAsString();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the id is
     * not in the current layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the target class of the intent that `started` returns for this activity.
     */
    private static String startedClass(Activity from) {
        return started(from).getComponent().getClassName();
    }

    /**
     * Waiting for a non-empty nickname means the profile has arrived, so callers can read the
     * other profile views right away.
     */
    private static MainActivity mine(String account, String password) {
        MainActivity main = launch(MainActivity.class, login(account, password));
        click(main, R.id.tab_mine);
        waitFor("profile", () -> !text(main, R.id.nickname).isEmpty());
        return main;
    }

    /**
     * Robolectric's drawable shadow reports the resource the image was inflated from, so it can be
     * compared with R.mipmap ids.
     */
    private static int levelIcon(Activity main) {
        return shadowOf(((ImageView) main.findViewById(R.id.image_level)).getDrawable()).getCreatedFromResId();
    }

    /** The profile that the IM stand-in holds for the user. */
    private static V2TIMUserFullInfo imProfile(String userId) {
        // A one-element array lets the anonymous callback store its result, because it can only
        // capture effectively final locals.
        V2TIMUserFullInfo[] found = new V2TIMUserFullInfo[1];
        V2TIMManager.getInstance().getUsersInfo(Collections.singletonList(userId), new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> infos) {
                // Only one user id was asked for, so the first entry is that user.
                found[0] = infos.get(0);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        // This is still null unless `onSuccess` ran before `getUsersInfo` returned; it also stays
        // null when `onError` is called instead.
        return found[0];
    }

    @Test
    public void mineShowsProfileAndOpensEntries() {
        MainActivity main = mine("user3", "333333");
        // The four views are joined so that one assertion shows every value when it fails.
        assertEquals("至尊会员丙 通友号: 10003 3000 至尊会员", text(main, R.id.nickname) + " " + text(main, R.id.text_tong_id)
                + " " + text(main, R.id.wealth) + " " + text(main, R.id.level));
        assertEquals(R.mipmap.vip_3, levelIcon(main));
        waitFor("avatar", () -> ((ImageView) main.findViewById(R.id.image_head)).getDrawable() != null);
        // These are parallel arrays: clicking `entries[i]` must start `screens[i]`, and each click
        // is checked before the next one.
        int[] entries = {R.id.layout_info, R.id.setting, R.id.about, R.id.question};
        Class<?>[] screens = {InfoActivity.class, SettingActivity.class, AboutActivity.class, QuestionActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            assertEquals(screens[i].getName(), startedClass(main));
        }
        click(main, R.id.service_agreement);
        // The web screen gets its page through the `url` and `title` extras.
        Intent web = started(main);
        assertEquals("com.jh.safe.utils.WebActivity https://app.example:8072/privacy 用户协议", web.getComponent().getClassName()
                + " " + web.getStringExtra("url") + " " + web.getStringExtra("title"));
        click(main, R.id.layout_yinsi);
        web = started(main);
        assertEquals("https://app.example:8072/ydt1.5/toPrivacy 隐私政策", web.getStringExtra("url") + " " + web.getStringExtra("title"));
        // The server's apk record starts with nothing newer, so the first check only toasts.
        click(main, R.id.update);
        waitForToast("当前为最新版本!");
        // Raising the server's versionCode to 2 and versionName to "2.0" makes the same button
        // open a dialog that names 2.0.
        server.data.getAsJsonObject("apk").addProperty("versionCode", 2);
        server.data.getAsJsonObject("apk").addProperty("versionName", "2.0");
        click(main, R.id.update);
        waitFor("update prompt", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("是否升级到2.0版本？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
    }

    @Test
    public void mineShowsEachLevel() {
        // user2 and user1 cover the two lower levels, one name and icon each.
        MainActivity main = mine("user2", "222222");
        assertEquals("钻石会员", text(main, R.id.level));
        assertEquals(R.mipmap.vip_2, levelIcon(main));
        // A second call logs in as user1 and launches a fresh MainActivity.
        assertEquals("普通会员", text(mine("user1", "111111"), R.id.level));
    }

    /** The phone's gallery as PictureSelector reads it from MediaStore: one image (id 7), a real PNG file. */
    public static class Gallery extends ContentProvider {
        /**
         * The field is static because Robolectric creates the provider itself; it must be set
         * before the provider is queried.
         */
        static File image;

        @Override
        public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
            // Only a limit argument ending in " 0" gets the row. Any other limit, or a missing one
            // (the default "" does not match), gets an empty cursor with the same columns.
            boolean firstPage = args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT, "").endsWith(" 0");
            return firstPage ? query(uri, projection, null, null, null) : new MatrixCursor(projection);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The list holds column names and values in alternating order. The value for a column
            // sits right after its name, and `_size` is read from the file when the query runs.
            List<Object> values = Arrays.asList("_id", 7, "_data", image.getPath(), "mime_type", "image/png", "width", 64,
                    "height", 48, "_size", image.length(), "bucket_id", 1, "bucket_display_name", "Camera");
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                int at = values.indexOf(projection[i]);
                // Columns not in the list are filled with 0. For example, the projection {"_id",
                // "orientation"} gives the row {7, 0}.
                row[i] = at < 0 ? 0 : values.get(at + 1);
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(row);
            return cursor;
        }

        // read only
        public boolean onCreate() { return true; }
        /**
         * The remaining methods change nothing: inserts return null, and deletes and updates
         * report 0 rows.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void infoShowsFieldsPicksAvatarAndCity() throws Exception {
        login("user1", "111111");
        // This screen is launched without an intent, so it relies on the login state stored above.
        InfoActivity info = launch(InfoActivity.class);
        waitFor("info", () -> text(info, R.id.nickname).equals("普通会员甲"));
        assertEquals("男 28 user1@mail.example 北京市", text(info, R.id.sex) + " " + text(info, R.id.age) + " "
                + text(info, R.id.email) + " " + text(info, R.id.city));
        ImageView head = info.findViewById(R.id.head);
        waitFor("avatar", () -> head.getDrawable() != null);

        // avatar: the real PictureSelector lists the gallery; tick the image, complete, crop (uCrop stand-in)
        Application app = RuntimeEnvironment.getApplication();
        // At 64 by 48 pixels, the ratio is 4:3. The avatar check below relies on this ratio to
        // tell the picked image from the server's square avatar.
        BufferedImage png = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // Each pixel's colour is computed from its x and y.
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) png.setRGB(x, y, x * 77777 + y * 991);
        Gallery.image = new File(app.getFilesDir(), "photo.png");
        ImageIO.write(png, "png", Gallery.image);
        // The bytes are read once, so every stream handed out below can be created from them.
        byte[] bytes = Files.readAllBytes(Gallery.image.toPath());
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Each open of item 7's URI gets a new stream that starts at byte 0, so repeated reads all
        // see the whole PNG.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.parse("content://media/external/images/media/7"),
                () -> new ByteArrayInputStream(bytes));
        // Both permissions are granted because Android 13 checks READ_MEDIA_IMAGES, while older
        // releases check READ_EXTERNAL_STORAGE.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        // The real token is saved so it can be restored once the upload has been refused.
        String token = SPUtil.getString("key_token", "");
        SPUtil.putString("key_token", "expired");   // the server refuses the upload: no crash, a toast
        pickAvatar(info);
        waitForToast("上传失败!");
        // After the refused upload, the server's header path is unchanged.
        assertEquals("/upload/header/1.png", field("user1", "header"));
        SPUtil.putString("key_token", token);
        pickAvatar(info);
        // the picked 64x48 image shows (the server's avatar is square)
        waitFor("new avatar", () -> head.getDrawable() != null && head.getDrawable().getIntrinsicWidth() * 3 == head.getDrawable().getIntrinsicHeight() * 4);
        // After a successful upload, the server stores the new header path as u followed by digits
        // and a .jpg extension.
        waitFor("avatar upload", () -> field("user1", "header").matches("/upload/header/u\\d+\\.jpg"));
        // The IM face URL must be the server's base address followed by the stored header path.
        waitFor("IM avatar", () -> ("https://server.example:8072/ydt1.5" + field("user1", "header")).equals(imProfile("10001").getFaceUrl()));

        // Clearing the toasts from the avatar steps means the wait below can only be satisfied by
        // the city save.
        ShadowToast.reset();
        click(info, R.id.layout_city);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick(); // 辽宁省 沈阳市
        assertEquals("沈阳市", text(info, R.id.city));
        waitForToast("成功");
        // The city must be saved on the server as well as shown on the screen.
        assertEquals("沈阳市", field("user1", "city"));
    }

    // the real PictureSelector lists the gallery; tick the image, complete, crop (uCrop stand-in)
    private static void pickAvatar(InfoActivity info) throws Exception {
        // PictureSelector drops a tap within 600 ms (SystemClock) of its last: clear the last one, kept from other tests
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1000);
        // Clicking the head row starts the picker, which is then launched with exactly that
        // intent.
        click(info, R.id.layout_head);
        Activity gallery = launch(PictureSelectorSupporterActivity.class, started(info));
        // The gallery loads asynchronously, so its check box appears only after the query has
        // returned.
        waitFor("gallery", () -> gallery.findViewById(com.luck.picture.lib.R.id.btnCheck) != null);
        click(gallery, com.luck.picture.lib.R.id.btnCheck);
        click(gallery, com.luck.picture.lib.R.id.ps_complete_select);
        // Completing the selection starts the cropper for a result, and its intent is launched as
        // UCropActivity.
        ShadowActivity.IntentForResult crop = shadowOf(gallery).getNextStartedActivityForResult();
        UCropActivity cropper = launch(UCropActivity.class, crop.intent);
        click(cropper, android.R.id.button1);
        // The cropper's result code and intent are handed back to the picker as the result of the
        // crop request.
        shadowOf(gallery).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void profileFieldsChangeAndShowOnReturn() {
        login("user1", "111111");
        // An ActivityController is used, rather than `launch`, so that the same activity can be
        // paused and resumed further down.
        ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class).setup();
        InfoActivity info = controller.get();
        waitFor("info", () -> text(info, R.id.nickname).equals("普通会员甲"));
        click(info, R.id.layout_name);
        NickNameActivity nick = launch(NickNameActivity.class, started(info));
        click(nick, R.id.btn_commit);
        // An empty nickname is refused on the screen with a toast.
        assertEquals("请输入昵称!", toast());
        type(nick, R.id.edit, "新昵称");
        commit(nick);
        assertEquals("新昵称", imProfile("10001").getNickName());
        // `server.log` records the method and path of each request.
        assertTrue(server.log.contains("POST /ydt1.5/personal/nickname"));   // the token is in the body, not the URL
        click(info, R.id.layout_sex);
        SexActivity sex = launch(SexActivity.class, started(info));
        ((ViewGroup) ((ViewGroup) sex.findViewById(R.id.sex)).getChildAt(0)).getChildAt(1).performClick(); // tab 女
        commit(sex);
        click(info, R.id.layout_age);
        AgeActivity age = launch(AgeActivity.class, started(info));
        click(age, R.id.btn_commit);
        assertEquals("请输入年龄!", toast());
        type(age, R.id.edit, "30");
        commit(age);
        click(info, R.id.layout_email);
        EmailActivity email = launch(EmailActivity.class, started(info));
        click(email, R.id.btn_commit); // empty: sends nothing
        // Because the empty form sends nothing, there is no answer to wait for; the test idles a
        // while and then checks that the email on the server is unchanged.
        idle(500);
        assertEquals("user1@mail.example", field("user1", "email"));
        type(email, R.id.edit, "new@mail.example");
        commit(email);
        assertEquals("新昵称 女 30 new@mail.example", field("user1", "nickname") + " " + field("user1", "gender") + " "
                + field("user1", "age") + " " + field("user1", "email"));
        // Pausing and resuming makes the screen show the new values.
        controller.pause().resume();
        waitFor("new values", () -> (text(info, R.id.nickname) + " " + text(info, R.id.sex) + " " + text(info, R.id.age) + " "
                + text(info, R.id.email)).equals("新昵称 女 30 new@mail.example"));

        // An expired token must get a refusal toast, and the IM nickname must keep its earlier
        // value.
        SPUtil.putString("key_token", "expired");
        NickNameActivity refused = launch(NickNameActivity.class);
        type(refused, R.id.edit, "旧会话");
        assertEquals("登录已失效,请重新登录", refuse(refused));
        assertEquals("新昵称", imProfile("10001").getNickName());
    }

    /** Commits the screen's form that the server refuses; waits for its answer, toasted, and the screen staying. */
    private static String refuse(Activity screen) {
        // Toasts are cleared first so that `toast()` returns only this commit's answer.
        ShadowToast.reset();
        click(screen, R.id.btn_commit);
        waitFor("answer", () -> toast() != null);
        // The idle gives a late finish time to happen before `isFinishing` is checked.
        idle(300);
        assertFalse(screen.isFinishing());
        return toast();
    }

    /** Commits the screen's form; waits for the server's answer, toasted, and the screen closing. */
    private static String commit(Activity screen) {
        // Unlike `refuse`, the wait needs both a toast and the screen finishing, so a refusal
        // times out here.
        ShadowToast.reset();
        click(screen, R.id.btn_commit);
        waitFor("answer", () -> toast() != null && screen.isFinishing());
        return toast();
    }

    @Test
    public void settingsChangeAccountAndPhoneExitAndDelete() {
        login("user1", "111111");
        SettingActivity setting = launch(SettingActivity.class);
        // The wait needs both fields, so the account and phone have both loaded before the rows
        // are used.
        waitFor("settings", () -> text(setting, R.id.account).equals("user1") && text(setting, R.id.phone).equals("13800000001"));
        click(setting, R.id.layout_account);
        AccountActivity account = launch(AccountActivity.class, started(setting));
        type(account, R.id.edit, "newuser");
        assertEquals("成功", commit(account));
        click(setting, R.id.layout_phone);
        PhoneActivity phone = launch(PhoneActivity.class, started(setting));
        type(phone, R.id.edit, "13900000009");
        assertEquals("成功", commit(phone));
        // The record is looked up under the new account name, which proves the rename reached the
        // server.
        assertEquals("13900000009", field("newuser", "phone"));
        click(setting, R.id.btn_exit_login);
        // The default is null, so "" means logging out stored an empty token rather than removing
        // the key.
        assertEquals("", SPUtil.getString("key_token", null));
        assertEquals(LoginActivity.class.getName(), startedClass(setting));

        // The renamed account keeps its old password.
        login("newuser", "111111");
        SettingActivity again = launch(SettingActivity.class);
        String token = SPUtil.getString("key_token", "");
        SPUtil.putString("key_token", "expired");
        // With an expired token, deleting only toasts and starts no screen.
        click(again, R.id.layout_delete);
        waitForToast("登录已失效,请重新登录");
        idle(300);
        assertNull(shadowOf(again).getNextStartedActivity());
        // The real token is restored and the toasts cleared, so the next delete is accepted and
        // its toast is the only one.
        SPUtil.putString("key_token", token);
        ShadowToast.reset();
        click(again, R.id.layout_delete);
        waitForToast("成功");
        assertEquals(LoginActivity.class.getName(), startedClass(again));
        assertEquals("", SPUtil.getString("key_token", null));
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.text_login_kinds);
        type(login, R.id.edit_account, "newuser");
        type(login, R.id.edit_psd, "111111");
        ((CheckBox) login.findViewById(R.id.login_cb)).setChecked(true);
        click(login, R.id.btn_login);
        // The deleted account is refused at login, and no screen is started.
        waitForToast("账号不存在");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void passwordChangesWithOldPasswordOrCode() {
        login("user1", "111111");
        // A wrong old password is refused and the screen stays open; the right one changes the
        // password.
        assertEquals("原密码错误", refuse(password("000000", "123456")));
        assertEquals("成功", commit(password("111111", "123456")));
        assertTrue(server.log.contains("POST /ydt1.5/setting/p2"));   // the passwords are in the body, not the URL
        // Logging in with the new password must work.
        login("user1", "123456");
        assertEquals("验证码错误", resetPassword(false, "654321"));
        // After the wrong code, the server still holds the password set earlier.
        assertEquals("123456", field("user1", "passwd"));
        assertEquals("成功", resetPassword(true, "654321"));
        login("user1", "654321");
    }

    // type 2: the old password and the new one, typed
    private static PsdActivity password(String old, String password) {
        // Only the old-password and new-password fields are filled; the caller submits the form
        // through `commit` or `refuse`.
        PsdActivity psd = launch(PsdActivity.class);
        type(psd, R.id.edit_old, old);
        type(psd, R.id.edit_again, password);
        return psd;
    }

    // type 1 (text_kinds): an SMS code, right or wrong, and the new password; returns the toast
    private String resetPassword(boolean rightCode, String password) {
        PsdActivity psd = launch(PsdActivity.class);
        click(psd, R.id.text_kinds);
        // The last code sent to the user1 phone is remembered, so the wait can tell when a new one
        // has been issued.
        String phone = "13800000001", before = server.lastCode(phone);
        click(psd, R.id.get_code);
        // The wait also needs the button to start with "重新获取", the label it shows after a code is
        // sent.
        waitFor("code", () -> server.lastCode(phone) != before && text(psd, R.id.get_code).startsWith("重新获取"));
        String code = server.lastCode(phone);
        // A wrong code is always different from the real one: "000000" is used unless that is the
        // real code, in which case "000001" is used.
        type(psd, R.id.edit_code, rightCode ? code : code.equals("000000") ? "000001" : "000000");
        type(psd, R.id.edit_new_two, password);
        return rightCode ? commit(psd) : refuse(psd);
    }

    @Test
    public void aboutShowsVersion() {
        // The About screen shows the app name and version in one text view.
        assertEquals("安全一点通 v1.0", text(launch(AboutActivity.class), R.id.version_code));
    }

    @Test
    public void tongYouShowsImUserId() {
        login("user2", "222222");
        TongYouActivity tongYou = launch(TongYouActivity.class);
        // For user2, the 通友号 is IM user id 10002, just as user1's IM profile is looked up under
        // 10001.
        waitFor("通友号", () -> text(tongYou, R.id.tongyou_id).equals("10002"));
    }
}
