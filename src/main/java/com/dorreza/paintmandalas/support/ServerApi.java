/*
 * Talks to the image server for login, upload, voting, rankings and image fetches. Each method
 * builds a ";KEY=value" parameter string and passes it to a BaseServerApi helper with an operation
 * code. It returns an int status where 0 means success. Most methods answer 11 for a missing
 * argument before any request is made. The ones needing a user answer 102 when the helper reports
 * user id 0. ServerErrors turns these codes into messages. Replies arrive in a StringBuffer and
 * are read with AppUtil's marker lookups.
 */
package com.dorreza.paintmandalas.support;

import android.text.TextUtils;

import com.DraviZo.AppUtil;
import com.DraviZo.http.Account;
import com.DraviZo.http.BaseServerApi;
import com.DraviZo.image.ImageResult;
import com.dorreza.paintmandalas.ItemList;
import com.dorreza.paintmandalas.MainActivity;
import com.dorreza.paintmandalas.RankItem;

import java.io.File;

public class ServerApi extends BaseServerApi {

    /**
     * Returns 11 without contacting the server when prg is empty, ver is 0 or account is null.
     * Otherwise account is filled only on status 0, and any other status leaves it as it was.
     */
    public static int loginUser(String prg, int ver, Account account) { 
        int status;
        String params;
        StringBuffer response;
        if (TextUtils.isEmpty(prg) || ver == 0 || account == null) {
            status = 11;
        }
        else {
            // For prg "abc" and ver 3 this starts ";PRG=abc;VER=3;LANG=", followed by AppUtil's
            // two-letter language value.
            params = ";PRG="+prg+";VER="+ver+";LANG="+AppUtil.getLanguage2();
            response = new StringBuffer("");
            status = requestWithRetry(imaPath, "u03", params, response);
            if (status == 0) {
                // Each field is looked up by its own ";KEY=" marker in the whole reply text, so
                // the fields may come back in any order.
                account.sessionId = AppUtil.getIntParam(response.toString(), ";SESSIONID=");
                account.userId = AppUtil.getIntParam(response.toString(), ";USERID=");
                account.nick = AppUtil.getStringParam(response.toString(), ";NICK=");
                account.pass = AppUtil.getStringParam(response.toString(), ";PASS=");
                account.email = AppUtil.getStringParam(response.toString(), ";EMAIL=");
                account.avatar = AppUtil.getStringParam(response.toString(), ";AVATAR=");
                account.motd = AppUtil.getStringParam(response.toString(), ";MOTD=");
            }
        }
        return status;
    }

    /**
     * Sends imageFile with operation w20. A null file gives 11, and user id 0 gives 102. A
     * transfer status of 0 with an empty reply becomes 14, so success needs a non-empty reply,
     * though its content is not read further.
     */
    public static int uploadFile(MainActivity activity, File imageFile, int tplId, String username) { 
        int status = 0;
        
        if (imageFile == null) {
            status = 11;
        }
        else {
            int userId = activity.activityHelper.getUserId();
            if (userId == 0) {
                status = 102;
            }
            else {

                int bytes = (int) imageFile.length();
                String deviceId = AppUtil.getDeviceId();
                int isPrem = activity.isPremium() ? 1:0;
                // The extension is the text after the last dot, uppercased: "page.png" gives
                // "PNG". With no dot, lastIndexOf returns -1, so the substring starts at 0 and
                // "page" gives "PAGE".
                String fileExt = imageFile.getName().substring(imageFile.getName().lastIndexOf(".") + 1).toUpperCase();
                // Values are joined as they are, so a null username is sent as the text "null".
                String params = ";USERID="+userId
                        +";BYTES="+bytes
                        +";TPL="+tplId
                        +";DEVID="+deviceId
                        +";ISPREM="+isPrem
                        +";FILEEXT="+fileExt
                        +";USERNAME="+username
                        +";";
                StringBuffer response = new StringBuffer("");
                status = uploadFile(BaseServerApi.imaPath, "w20", 
                        params, imageFile, response);
                if (status == 0) {
                    if (TextUtils.isEmpty(response.toString())) {
                        status = 14;
                    }
                }
            }
        }
        return status;
    }

    /**
     * Sends ISVOTE=1 when isVote is true and 0 otherwise, using operation w21. An empty or null
     * imageId gives 11 and user id 0 gives 102. A 0 status with an empty reply becomes 14.
     */
    public static int submitVote(MainActivity activity, String imageId, boolean isVote) { 
        int status = 0;
        
        if (TextUtils.isEmpty(imageId)) {
            status = 11;
        }
        else {
            int userId = activity.activityHelper.getUserId();
            if (userId == 0) {
                status = 102;
            }
            else {

                String deviceId = AppUtil.getDeviceId();
                int isPrem = activity.isPremium() ? 1:0;
                String params = ";USERID="+userId
                        +";ISVOTE="+(isVote ? "1":"0")
                        +";DEVID="+deviceId
                        +";ISPREM="+isPrem
                        +";IMACODE="+imageId
                        +";";
                StringBuffer response = new StringBuffer("");
                status = requestWithRetry(BaseServerApi.imaPath, "w21", params, response);
                if (status == 0) {
                    if (TextUtils.isEmpty(response.toString())) {
                        status = 14;
                    }
                }
            }
        }
        return status;
    }


    /**
     * Requests a ranking with operation w07 and fills result. A zero rankType, category or period,
     * or a null result, gives 11 and leaves result untouched.
     */
    public static int fetchRanking(MainActivity activity, int rankType, int category, int period, ItemList result) {
        int status = 0;

        if (rankType == 0 || category == 0 || period == 0 || result == null) {
            status = 11;
        }
        else {
            // Clearing happens before the user check, so a 102 or a failed request leaves result
            // empty rather than holding an older list.
            result.clear();
            int userId = activity.activityHelper.getUserId();
            if (userId == 0) {
                status = 102;
            }
            else {
                // RANK carries rankType and WHAT carries category.
                String params = ";USERID="+userId
                        +";RANK="+rankType
                        +";WHAT="+category
                        +";PERIOD="+period;
                StringBuffer response = new StringBuffer("");
                status = requestWithRetry(BaseServerApi.imaPath, "w07", 
                        params, response);
                if (status == 0) {
                    String input = response.toString();
                    if (!TextUtils.isEmpty(input)) {
                        // split takes a regex, and a bare "|" would match the empty string, so it
                        // is escaped. Thus "A|B" yields the two records "A" and "B".
                        String[] records = input.split("\\|");
                        if (records != null && records.length > 0) {
                            String item;
                            int type;
                            for(int index=0; index < records.length; index++) {
                                item = records[index];
                                // Records whose T is neither 1 nor 2 are skipped. Type 2 entries
                                // are appended in reply order.
                                type = AppUtil.getIntParam(item, ";T=");
                                // Type 1 sets the totals and labels the list with the period, e.g.
                                // period=3 gives "3".
                                if (type == 1) { // header
                                    result.total = AppUtil.getIntParam(item, ";TOT=");
                                    result.id = category;
                                    result.label = "" + period;
                                }
                                else if (type == 2) { // file
                                    RankItem image = new RankItem();
                                    image.name = AppUtil.getStringParam(item, ";IC=");
                                    image.userId = AppUtil.getIntParam(item, ";UI=");
                                    image.userName = AppUtil.getStringParam(item, ";UN=");
                                    image.dateKey = AppUtil.getIntParam(item, ";DA=");
                                    image.sizeBytes = AppUtil.getIntParam(item, ";SZ=");
                                    image.likes = AppUtil.getIntParam(item, ";VT=");
                                    image.rank = AppUtil.getIntParam(item, ";RK=");
                                    // liked is true only when UV is exactly 1.
                                    image.liked = AppUtil.getIntParam(item, ";UV=") == 1;
                                    result.entries.add(image);
                                }
                            }
                        }
                    }
                }
            }
        }
        return status;
    }

    /**
     * Fetches an image with operation w01 into result. imageId is not checked here, so only user
     * id 0 is rejected (with 102). QUALITY is 1 when smallImage is true.
     */
    public static int fetchImage(MainActivity activity, String imageId, boolean smallImage, ImageResult result) {
        int status = 0;
        int userId = activity.activityHelper.getUserId();
        if (userId == 0) {
            status = 102;
        }
        else {

            int isPrem = activity.isPremium() ? 1:0;
            String params = ";USERID="+userId
                    +";ISPREM="+isPrem
                    +";QUALITY="+(smallImage ? "1":"0")
                    +";IMACODE="+imageId
                    +";";
            status = getImage(BaseServerApi.imaPath, "w01", params,
                      result);
        }
        return status;

    }

    
}
