/*
 * Robolectric tests of the SDK's device facts, config channel, coupon parcelling, RSA encryption
 * and the result classes that turn JSON into protos. Each test shapes the phone through
 * Robolectric shadows of the telephony, Wi-Fi and connectivity services. It then checks what
 * Client, DeviceUtils and the other helpers read from them.
 */
package com.xiaomi.gamecenter.sdk.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Parcel;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.xiaomi.gamecenter.sdk.bean.CouponInfo;
import com.xiaomi.gamecenter.sdk.milink.entry.MilinkAppLoginResult;
import com.xiaomi.gamecenter.sdk.milink.entry.MilinkGetAppAccountResult;
import com.xiaomi.gamecenter.sdk.milink.entry.MilinkGetServiceTokenResult;
import com.xiaomi.gamecenter.sdk.milink.entry.MilinkInitResult;
import com.xiaomi.gamecenter.sdk.milink.entry.MilinkLoginThirdAccountResult;
import com.xiaomi.gamecenter.sdk.utils.ChannelPreference;
import com.xiaomi.gamecenter.sdk.utils.DeviceUtils;
import com.xiaomi.gamecenter.sdk.utils.RSAUtils;
import com.xiaomi.gamecenter.sdk.utils.SDKAccountUtil;
import com.xiaomi.hy.dj.utils.Client;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.xiaomi.gamecenter.milink.msg.AccountProto;
import org.xiaomi.gamecenter.milink.msg.InitProto;
import org.xiaomi.gamecenter.milink.msg.LoginProto;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class DeviceAndDataTest {
    /**
     * Robolectric's application, backed by its shadow system services.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets the SIM operator code that the shadow telephony service reports to every reader.
     */
    private void simOperator(String code) {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(code);
    }

    @Test
    public void clientAndDeviceFactsComeFromThePhone() {
        // The code is set before Client.init, since SIM_OPERATOR_EN_NAME is read as a field
        // afterwards.
        simOperator("46001");
        Client.init(context);
        assertEquals(Build.VERSION.SDK_INT, Client.SDK_VERSION);
        assertEquals("UNICOM", Client.SIM_OPERATOR_EN_NAME);
        assertTrue(Client.UA.contains(Build.MODEL));
        assertFalse(Client.isMiui(context));
        assertFalse(Client.isPad());
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The address 02:00:00:00:00:00 must come back as null, while any other address comes back
        // unchanged.
        shadowOf(wifi.getConnectionInfo()).setMacAddress("02:00:00:00:00:00");
        assertNull(Client.getMacAddressNew(context));
        shadowOf(wifi.getConnectionInfo()).setMacAddress("aa:bb:cc:dd:ee:ff");
        assertEquals("aa:bb:cc:dd:ee:ff", Client.getMacAddressNew(context));

        DeviceUtils.init(context);
        // Whether or not Robolectric's phone gives an IMEI, init stores "" in these fields rather
        // than null.
        assertNotNull(DeviceUtils.imeiMd5);
        assertNotNull(DeviceUtils.imsi);
    }

    @Test
    public void settingsFileNamesTheChannelAndTheFirstOneIsKept() throws Exception {
        File cfg = new File(context.getFilesDir(), "migame.cfg");
        Files.write(cfg.toPath(), "channel=c1\n".getBytes());
        // initSdk follows each rewrite so the SDK reads the file again before the channel is asked
        // for.
        SDKAccountUtil.initSdk(context);
        assertEquals("c1", DeviceUtils.getChannel(context));
        assertEquals("c1", ChannelPreference.getFirstChannel(context, "42"));
        Files.write(cfg.toPath(), "channel=c2\n".getBytes());
        SDKAccountUtil.initSdk(context);
        assertEquals("c2", DeviceUtils.getChannel(context));
        // The first channel, c1, was kept for app id 42 on the first call, so the change to c2
        // does not reach it.
        assertEquals("c1", ChannelPreference.getFirstChannel(context, "42"));
        assertTrue(cfg.delete());
        SDKAccountUtil.initSdk(context);
        // With no file, getChannel falls back to DEFAULT_CHANNEL.
        assertEquals(DeviceUtils.DEFAULT_CHANNEL, DeviceUtils.getChannel(context));
    }

    @Test
    public void operatorCodesMapToTheirNames() {
        // Each pair is an operator code and the name Client must give it; the last code is
        // expected to give UNKNOW.
        String[][] cases = {{"46000", "CMCC"}, {"46007", "CMCC"}, {"46001", "UNICOM"}, {"46003", "TELECOM"}, {"31026", "UNKNOW"}};
        for (String[] c : cases) {
            simOperator(c[0]);
            assertEquals(c[1], Client.getSIMOperatorEnName(context));
        }
    }

    @Test
    public void networkTypesAreNamedByTheirSubtype() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Pairs of network type and subtype, where type 0 is ConnectivityManager.TYPE_MOBILE. The
        // test expects the subtype to pick 4G, 2G or 3G on mobile, and the Wi-Fi case to be named
        // WIFI whatever its subtype.
        int[][] networks = {{ConnectivityManager.TYPE_WIFI, 0}, {0, 13}, {0, 1}, {0, 3}};
        String[] names = {"WIFI", "4G", "2G", "3G"};
        for (int i = 0; i < names.length; i++) {
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    networks[i][0], networks[i][1], true, NetworkInfo.State.CONNECTED));
            assertEquals(names[i], Client.getNetworkType(context));
        }
        // With no active network, Client must answer "".
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("", Client.getNetworkType(context));
    }

    @Test
    public void couponInfoComesBackWholeThroughAParcel() throws Exception {
        // Every field has its own value, so each assertion below checks that one field survived
        // the round trip.
        CouponInfo coupon = new CouponInfo(2, new JSONObject("{\"personalCertId\":\"p1\",\"certName\":\"five off\","
                + "\"certAmount\":500,\"expireTime\":99,\"personalCertState\":1,\"consumeRule\":\"r\",\"timeToExpired\":7,\"isValid\":true}"));
        Parcel parcel = Parcel.obtain();
        coupon.writeToParcel(parcel, 0);
        // Reading would start where writing ended unless the position is reset to 0.
        parcel.setDataPosition(0);
        CouponInfo copy = CouponInfo.CREATOR.createFromParcel(parcel);
        assertEquals("p1", copy.getPersonalCertId());
        assertEquals("five off", copy.getCertName());
        assertEquals(500, copy.getCertAmount());
        assertEquals(99, copy.getExpireTime());
        assertEquals(1, copy.getPersonalCertState());
        assertEquals("r", copy.getConsumeRule());
        assertEquals(7, copy.getTimeToExpired());
        assertTrue(copy.isValid());
        assertEquals(3, CouponInfo.CREATOR.newArray(3).length);
        // A coupon without isValid in its JSON reads as not valid.
        assertFalse(new CouponInfo(2, new JSONObject("{\"certAmount\":500}")).isValid());
    }

    @Test
    public void rsaPrivateKeyTextDecryptsWithThePublicKey() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The values 0 to 299 are cast to byte and wrap past 127, so the data holds every byte
        // value.
        byte[] data = new byte[300];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        // The private key goes in as Base64 text of its encoded form, which is how RSAUtils takes
        // it.
        byte[] encrypted = RSAUtils.encryptWithPrivateKey(data, Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.DEFAULT));
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPublic());
        // The ciphertext is expected to be three equal blocks, each decrypted on its own; joined
        // in order, they must give back the 300 bytes.
        int block = encrypted.length / 3;
        java.io.ByteArrayOutputStream plain = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < encrypted.length; i += block) {
            plain.write(cipher.doFinal(encrypted, i, block));
        }
        assertArrayEquals(data, plain.toByteArray());
    }

    @Test
    public void resultClassesTurnTheirJsonIntoProtos() throws Exception {
        // Each result class parses its JSON, and toProto must carry every field over; the values
        // are joined into one string so a single assertion shows which one differs.
        LoginProto.AnonymousLoginV2Rsp login = (LoginProto.AnonymousLoginV2Rsp) MilinkAppLoginResult.fromJson(new JSONObject(
                "{\"retCode\":200,\"session\":\"s\",\"fuid\":5,\"openId\":6,\"unionId\":\"u\"}")).toProto();
        assertEquals("200 s 5 6 u", login.getRetCode() + " " + login.getSession() + " " + login.getFuid() + " " + login.getOpenId() + " " + login.getUnionId());
        LoginProto.GetLoginAppAccountRsp account = (LoginProto.GetLoginAppAccountRsp) MilinkGetAppAccountResult.fromJson(new JSONObject(
                "{\"retCode\":200,\"appAccountId\":3,\"nickName\":\"n\",\"session\":\"s\",\"lastLoginTime\":9,\"unionId\":\"u\"}")).toProto();
        assertEquals("3 n s 9 u", account.getAppAccountId() + " " + account.getNickName() + " " + account.getSession() + " " + account.getLastLoginTime() + " " + account.getUnionId());
        // A retCode other than 200 is still copied across as given.
        LoginProto.GetServiceTokenRsp token = (LoginProto.GetServiceTokenRsp) MilinkGetServiceTokenResult.fromJson(new JSONObject(
                "{\"retCode\":201,\"serviceToken\":\"t\"}")).toProto();
        assertEquals("201 t", token.getRetCode() + " " + token.getServiceToken());
        InitProto.AppUnionSdkInitRsp init = MilinkInitResult.fromJson(new JSONObject("{\"retCode\":200,\"validateResult\":\"yes\"}")).toInitProto();
        assertFalse(init.getValidateResult());
        // The third-party result reads code, st and headimgurl into retCode, serviceToken and
        // headimgurl.
        AccountProto.LoginRsp third = (AccountProto.LoginRsp) MilinkLoginThirdAccountResult.fromJson(new JSONObject(
                "{\"code\":200,\"uuid\":8,\"st\":\"t\",\"nickname\":\"n\",\"headimgurl\":\"h\"}")).toProto();
        assertEquals("200 8 t n h", third.getRetCode() + " " + third.getUuid() + " " + third.getServiceToken() + " " + third.getNickname() + " " + third.getHeadimgurl());
    }
}
