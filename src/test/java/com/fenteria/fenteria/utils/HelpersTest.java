/*
 * Checks helper classes under Robolectric: PicassoUtils hides an image view for an empty URL,
 * RichPictureStorageUtils saves a bitmap and picks a storage path by mount state, and SPUtils
 * keeps the login, the saved accounts and the pending pay reports.
 */
package com.fenteria.fenteria.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.fenteria.fenteria.entity.AccountSpPutBean;
import com.fenteria.fenteria.entity.LoginBean;
import com.fenteria.fenteria.entity.PaySpPutBean;
import com.fenteria.fenteria.richsdk.FenteRiaSDKListener;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;
import com.pritevo.sdk.GameHarness;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

public class HelpersTest extends GameHarness {

    @Test
    public void picassoShowsAnImageUrlAndHidesAnEmptyOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView image = new ImageView(activity);
        PicassoUtils.setImageAmway(activity, image, "");
        assertEquals(View.INVISIBLE, image.getVisibility());
        PicassoUtils.setImageAmway(activity, image, BASE_URL + "img/invitation.png");
        assertEquals(View.VISIBLE, image.getVisibility());
    }

    @Test
    public void picturesAreSavedToTheGallery() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertTrue(RichPictureStorageUtils.saveImage(activity, bitmap, "invite"));
        // saveImage writes the PNG under DCIM/FenteRia in external storage, named after the given
        // title.
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/FenteRia/invite.png");
        assertTrue(saved.length() > 0);
        assertTrue(RichPictureStorageUtils.saveImageSdk30(activity, bitmap, "invite"));
        // While external storage is not mounted, getSDPath falls back to the system root
        // directory; once it is mounted, it gives the app's external files directory.
        assertEquals(Environment.getRootDirectory().toString(), RichPictureStorageUtils.getSDPath(activity));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(activity.getExternalFilesDir(null).toString(), RichPictureStorageUtils.getSDPath(activity));
    }

    @Test
    public void spUtilsKeepsTheLoginAccountsAndPendingPays() {
        // No next listener, so codes stop at this recorder.
        Recorder sdk = new Recorder(null);
        FenteRiaSDKPlatform.getInstance().setListener((FenteRiaSDKListener) sdk);
        LoginBean login = JsonUtils.fromJson("{\"code\":0,\"data\":{\"userId\":7,\"token\":\"t7\",\"loginName\":\"alice\"}}", LoginBean.class);
        SPUtils.putLoginName(login, "secret", "0");
        // putLoginName reports code 3 with the login name, stores the user id as text and keeps
        // the password as passwordold.
        assertEquals("alice", sdk.results.get(3).get("loginName"));
        assertEquals("7", SPUtils.getUserID());
        assertEquals("secret", SPUtils.getString("passwordold"));
        // A time that is not the stored login time leaves the login alone, so the token survives;
        // the stored time clears it but keeps loginNameold.
        SPUtils.clearUserInfo("an older login");
        assertEquals("t7", SPUtils.getToken());
        SPUtils.clearUserInfo(SPUtils.getString("rich_login_time"));
        assertEquals("", SPUtils.getLoginName());
        assertEquals("alice", SPUtils.getString("loginNameold"));

        SPUtils.addAccount(new AccountSpPutBean("alice"));
        SPUtils.addAccount(new AccountSpPutBean("alice"));
        SPUtils.addAccount(new AccountSpPutBean("bob"));
        // Accounts are unique by name: alice twice plus bob gives two.
        assertEquals(2, SPUtils.getAccountList().size());

        SPUtils.addPayMap(new PaySpPutBean("GPA.1", "{}"));
        SPUtils.addPayMap(new PaySpPutBean("GPA.2", "{}"));
        SPUtils.addPayMap(new PaySpPutBean("GPA.2", "{}"));
        // Pay reports are unique by order number and removable by it, and setPayMapList replaces
        // the whole list.
        assertEquals(2, SPUtils.getPayMapList().size());
        SPUtils.removePayMap("GPA.1");
        assertEquals("GPA.2", SPUtils.getPayMapList().get(0).getOrderNoSky());
        assertEquals(1, SPUtils.getPayMapList().size());
        SPUtils.setPayMapList(Collections.singletonList(new PaySpPutBean("GPA.3", "{}")));
        assertEquals("GPA.3", SPUtils.getPayMapList().get(0).getOrderNoSky());

        SPUtils.putPhoneInfo();
        assertEquals(PhoneInfoUtils.getPhoneModel(), SPUtils.getString("phoneModel"));
    }
}
