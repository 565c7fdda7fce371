/*
 * Base of every backend call. A subclass constructor fixes methodName and builds requestMessage,
 * and the final send() does the rest: it reads the server from ConfigFileLoader, turns the message
 * into an encrypted form body, POSTs it to server + getRequestPath() + "/" + getMethodName(),
 * reads the whole response body and hands it to the subclass's parseResult. parseResult also
 * records retCode, which callers can read through getRetCode after send. Every failure, from
 * missing configuration to a network error, a non-200 status or an unparsable body, yields null
 * rather than an exception.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;

import cn.com.wali.basetool.log.Logger;
import cn.com.wali.basetool.utils.AESEncryption;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.gamecenter.sdk.ConfigFileLoader;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.protocol.MessageMethod;
import com.xiaomi.gamecenter.sdk.protocol.ProDefine;
import com.xiaomi.gamecenter.sdk.protocol.encipher.MilinkLoginEncipher;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A request to the backend: sent over HTTP to the address that migame.cfg names, at
 * getRequestPath() + "/" + getMethodName(), with buildParams() as the form body; the answer body
 * goes to parseResult().
 */
public abstract class MilinkBaseRequest {
    private static final String TAG = "MiAppJointSDK.Milink";
    /**
     * Used for both the connect and the read timeout, so send can block its calling thread for
     * about 15 s at each stage.
     */
    private static final int TIMEOUT_MS = 15000;

    protected Context context;
    protected MiAppEntry entry;
    protected String methodName;
    protected String httpMethod = MessageMethod.POST;
    protected GeneratedMessageV3 requestMessage;
    protected MilinkLoginEncipher encipher;
    /**
     * Set by the subclass's parse methods; it stays at its previous value, 0 at first, when send
     * fails before parsing.
     */
    protected int retCode;

    public MilinkBaseRequest(Context context, String methodName, MiAppEntry entry) {
        this.context = context;
        this.methodName = methodName;
        this.entry = entry;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getRequestPath() {
        return "";
    }

    public boolean needsSession() {
        return false;
    }

    public boolean isEncrypted() {
        return true;
    }

    public final int getRetCode() {
        return retCode;
    }

    public abstract GeneratedMessageV3 parseResponse(byte[] data) throws InvalidProtocolBufferException;

    /**
     * Receives the raw HTTP body; returning null makes send return null.
     */
    public abstract GeneratedMessageV3 parseResult(byte[] data);

    /**
     * The form body: the set fields of requestMessage as JSON, AES text under AES_KEY in param p.
     */
    public String buildParams() {
        try {
            // getAllFields includes only fields that are set, so fields left unset never appear in
            // the JSON.
            String data = MilinkMessageUtils.toJsonString(requestMessage.getAllFields());
            // URL-encoded because the body goes out as application/x-www-form-urlencoded.
            return "p=" + URLEncoder.encode(AESEncryption.encrypt(data.getBytes(), ProDefine.AES_KEY), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // null tells send to give up before opening any connection.
            return null;
        }
    }

    public void initEncipher() {
        if (this.encipher == null) {
            this.encipher = new MilinkLoginEncipher();
        }
    }

    /**
     * Sends the request and returns the parsed answer; null when the backend cannot be reached or
     * does not answer 200.
     */
    public final GeneratedMessageV3 send() {
        initEncipher();
        String server = ConfigFileLoader.getServerUrl();
        String params = buildParams();
        // With no migame.cfg or no server line in it, send returns without touching the network.
        if (server == null || params == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(server + getRequestPath() + "/" + getMethodName()).openConnection();
            connection.setRequestMethod(httpMethod);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Needed for getOutputStream to allow writing the body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(params.getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode completes the exchange and reads the status line; any status other
            // than 200 is logged and reported as null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.log(TAG, getMethodName() + " answered HTTP " + connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Reads 4096-byte chunks until end of stream, so a body of any length is collected
                // whole.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return parseResult(body.toByteArray());
        } catch (Exception e) {
            Logger.log(TAG, getMethodName() + " failed: " + e);
            return null;
        } finally {
            // Runs on every path after the URL is opened, including the early returns and
            // exceptions.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
