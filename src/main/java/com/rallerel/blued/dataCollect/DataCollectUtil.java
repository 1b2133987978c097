/*
 * Keeps one JSON file in the app's files directory, with a "beh" array of behavior entries and a
 * "dyn" object holding a "DUR" array. The file is uploaded gzip-compressed, Base64 and URL encoded
 * once it grows past a server-set size. Each append reads the whole file, creates the skeleton if
 * it is absent, adds one entry, rewrites the file and then calls uploadIfNeeded. An upload counts
 * the entries it carried in each array, and on a successful response dropSent removes exactly that
 * many from the front. The volatile uploading flag is set before the request and cleared when
 * loading finishes, so a second upload cannot start in between.
 */
package com.rallerel.blued.dataCollect;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.bramevo.android.similarity.http.parser.BluedEntity;
import com.rallerel.blued.config.ServerConfiguration;
import com.rallerel.blued.dataCollect.model.CollectConfigEntry;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.GZipUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataCollectUtil {
    private static String fileName = "json8.txt";
    private static String logTag = DataCollectUtil.class.getSimpleName();
    /** True while an upload is under way; no second upload starts until it finishes. */
    private static volatile boolean uploading = false;


    /**
     * Writes the skeleton {"beh":[],"dyn":{"DUR":[]}} only when no file exists, and leaves an
     * existing file untouched even if its content is bad. Errors are printed and swallowed, so a
     * failed create shows up as a read failure in the caller.
     */
    public static void ensureFile(Context context) {
        try {
            File fileDir = context.getFilesDir();
            File jsonFile = new File(fileDir,fileName);
            if(!jsonFile.exists()){

                JSONArray behArray = new JSONArray();
                JSONObject obj = new JSONObject();
                obj.put("beh",behArray);
                JSONArray durArray = new JSONArray();
                JSONObject durObj = new JSONObject();
                durObj.put("DUR",durArray);
                obj.put("dyn",durObj);
                String jsonStr = obj.toString();

                FileOutputStream fos= new FileOutputStream(jsonFile);
                fos.write(jsonStr.getBytes());
                fos.close();
            }
       } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /** Parses the file's content; unreadable content is dropped so the next append starts from a fresh skeleton. */
    private static JSONObject parseOrDrop(File jsonFile, String content) throws JSONException {
        try {
            return new JSONObject(content);
        } catch (JSONException je) {
            jsonFile.delete();
            throw je;
        }
    }
    /**
     * Reads the whole file, appends one entry, rewrites the whole file, then checks the upload
     * size. Callers serialize through the manager's executor; the class lock also keeps the
     * removal of uploaded entries from running in between.
     */
    public static synchronized void appendBehavior(Context context,String name,String time,String value){
        try {
            ensureFile(context);

            File fileDir = context.getFilesDir();
            File jsonFile = new File(fileDir, fileName);
            InputStream is = new FileInputStream(jsonFile);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
            ByteArrayOutputStream strTemp=new ByteArrayOutputStream();
            // Reads one byte at a time until available() reports zero, collecting the whole file
            // in memory before parsing.
            while(bufferedInputStream.available()!=0){
                strTemp.write(bufferedInputStream.read());
            }
            bufferedInputStream.close();
            is.close();

            // On bad content the file is deleted and the exception ends this append through the
            // outer catch, so this entry is lost and the next append starts from a new skeleton.
            JSONObject obj = parseOrDrop(jsonFile, strTemp.toString());
            JSONArray behArray = obj.getJSONArray("beh");
            JSONArray valueArray = new JSONArray();
            // The entry is {name:[time]} or {name:[time,value]}. For example, name "setup", time
            // "0" and value "" give {"setup":["0"]}, because an empty or null value is left out.
            valueArray.put(time);
            if(!TextUtils.isEmpty(value)){
                valueArray.put(value);
            }
            JSONObject behObj = new JSONObject();
            behObj.put(name,valueArray);
            behArray.put(behObj);
            String jsonStr = obj.toString();

            FileOutputStream fos= new FileOutputStream(jsonFile);
            fos.write(jsonStr.getBytes());
            fos.close();

            // force is false here, so only the size threshold can start an upload.
            uploadIfNeeded(context,false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static synchronized void appendDynamic(Context context,String dur,String geo){
        try {
            ensureFile(context);

            File fileDir = context.getFilesDir();
            File jsonFile = new File(fileDir, fileName);
            InputStream is = new FileInputStream(jsonFile);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
            ByteArrayOutputStream strTemp=new ByteArrayOutputStream();
            while(bufferedInputStream.available()!=0){
                strTemp.write(bufferedInputStream.read());
            }
            bufferedInputStream.close();
            is.close();

            JSONObject obj = parseOrDrop(jsonFile, strTemp.toString());
            JSONObject dynObj = obj.getJSONObject("dyn");
            // A file missing "dyn" or "DUR" throws here and the append is dropped, but unlike a
            // parse failure the file is kept.
            JSONArray durArray = dynObj.getJSONArray("DUR");

            JSONObject durObj = new JSONObject();
            // The duration string is the key and the geo string the value, for example {"3":"45"}.
            // Each pair is its own object, so equal durations do not overwrite each other.
            durObj.put(dur,geo);
            durArray.put(durObj);
            String jsonStr = obj.toString();

            FileOutputStream fos= new FileOutputStream(jsonFile);
            fos.write(jsonStr.getBytes());
            fos.close();

            uploadIfNeeded(context,false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the file when force is set, or when launch is 1, threshold is positive and the file
     * size exceeds threshold times 1000 bytes. For example, threshold 50 needs more than 50000
     * bytes. Nothing is sent while an earlier upload is still under way.
     */
    private static void uploadIfNeeded(Context context, boolean force){
        InputStream is=null;
        try {
            File fileDir = context.getFilesDir();
            final File jsonFile = new File(fileDir, fileName);
            is = new FileInputStream(jsonFile);
            // available() on the freshly opened stream stands in for the file size in bytes.
            int available = is.available();

            CollectConfigEntry collectConfig = ServerConfiguration.getCollectConfig();
            if(!uploading && (force || (collectConfig != null && collectConfig.launch == 1 && collectConfig.threshold > 0 && available > 1000*collectConfig.threshold))){

                BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
                ByteArrayOutputStream strTemp = new ByteArrayOutputStream();
                while(bufferedInputStream.available()!=0){
                    strTemp.write(bufferedInputStream.read());
                }
                bufferedInputStream.close();
                is.close();

                JSONObject obj = new JSONObject(strTemp.toString());
                // The counts are taken before anything else is added. They tell dropSent how many
                // entries to remove once the server accepts the upload.
                final int behSent = obj.getJSONArray("beh").length();
                final int durSent = obj.getJSONObject("dyn").getJSONArray("DUR").length();
                // ver and GEO go only into the copy being sent; the file on disk never stores
                // them.
                obj.put("ver", collectConfig.sub.ver);
                JSONObject dyn = obj.getJSONObject("dyn");
                // GEO is the stored latitude and longitude joined by a comma, read at send time
                // rather than when the entries were recorded.
                dyn.put("GEO", BluedPreferences.getLatitude()+","+BluedPreferences.getLongitude());

                byte[] jsonBytes = obj.toString().getBytes();
                // The JSON text is gzip-compressed, then Base64-encoded without line breaks, then
                // URL-encoded for the request body.
                jsonBytes = GZipUtils.compress(jsonBytes);
                String jsonStr = Base64.encodeToString(jsonBytes, Base64.NO_WRAP);
                final String encodedFile = URLEncoder.encode(jsonStr);

                // Set only after the payload is fully built. An exception before this point leaves
                // the flag false, so a later append can try again.
                uploading = true;
                CommonHttpUtils.recommendFilter(context, new BluedUIHttpResponse<BluedEntity>() {
                    @Override
                    public void onData(BluedEntity bluedEntity) {
                        // Only the sent entries are removed, after a successful response; events
                        // appended while the request was under way stay in the file.
                        dropSent(jsonFile, behSent, durSent);
                    }

                    @Override
                    public boolean onError(int errorCode, String message, String responseStr) {
                        // Errors leave the file as it is, so the same entries, plus any new ones,
                        // go out in a later upload.
                        return true;
                    }

                    @Override
                    protected void onLoadFinish() {
                        // Clearing the flag here, rather than in onData, lets uploads resume after
                        // failed requests as well as successful ones.
                        uploading = false;
                    }
                }, encodedFile);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Also covers the paths that never reach the explicit close, such as when the size is
            // below the threshold.
            CommonMethod.closeQuietly(is);
        }
    }
    /** Removes the first behSent entries of beh and durSent of dyn.DUR: the ones an upload carried. */
    private static synchronized void dropSent(File jsonFile, int behSent, int durSent) {
        try {
            InputStream is = new FileInputStream(jsonFile);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
            ByteArrayOutputStream strTemp=new ByteArrayOutputStream();
            while(bufferedInputStream.available()!=0){
                strTemp.write(bufferedInputStream.read());
            }
            bufferedInputStream.close();
            is.close();

            JSONObject obj = new JSONObject(strTemp.toString());
            JSONArray behArray = obj.getJSONArray("beh");
            JSONArray durArray = obj.getJSONObject("dyn").getJSONArray("DUR");
            // Removing index 0 repeatedly drops the oldest entries. For example, behSent 3 on a
            // five-entry array leaves the two entries appended after the upload started.
            for (int i = 0; i < behSent; i++) {
                behArray.remove(0);
            }
            for (int i = 0; i < durSent; i++) {
                durArray.remove(0);
            }

            FileOutputStream fos= new FileOutputStream(jsonFile);
            fos.write(obj.toString().getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
