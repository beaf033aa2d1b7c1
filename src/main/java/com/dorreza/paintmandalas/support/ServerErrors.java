/*
 * Turns a status code from ServerApi and its base class into text for the user. Each mapped code
 * selects a string resource, which is shown with the code in parentheses. Codes with no case fall
 * to "ERROR" plus the code. Negative codes cover connection and stream failures, and positive
 * codes cover server-reported errors grouped by hundreds.
 */
package com.dorreza.paintmandalas.support;

import android.content.Context;

import com.dorreza.paintmandalas.R;

public class ServerErrors {
    
    /**
     * For 102 this returns the ERR_NO_PLAYER_ID text followed by two spaces and "(102)". For an
     * unmapped code such as 0, -8 or 500 it returns "ERROR 0", "ERROR -8" or "ERROR 500".
     */
    public static String getErrorMessage(Context context, int statusCode) {
        int resId = 0;
        switch (statusCode) {
        // The three codes -12, -11 and -10 fall through to one shared stream-error message.
        case -12:
        case -11:
        case -10: resId = R.string.ERROR_STREAMERR;
        break;
        case -7: resId = R.string.ERROR_BADURL;
        break;
        case -6: resId = R.string.ERROR_CANCELLED;
        break;
        case -5: resId = R.string.ERROR_GETERR;
        break;
        case -4: resId = R.string.ERROR_GETNULL;
        break;
        case -3: resId = R.string.ERROR_GET;
        break;
        case -2: resId = R.string.ERROR_SERVER;
        break;
        case -1: resId = R.string.ERROR_CONNECT;
        break;
        case 1: resId = R.string.ERR_BAD_REQUEST_400;
        break;
        case 11: resId = R.string.ERR_BAD_PARAM;
        break;
        case 14: resId = R.string.ERR_BAD_CHK;
        break;
        case 15: resId = R.string.ERR_BAD_UNKPARAM;
        break;
        case 16: resId = R.string.ERR_BAD_INBUFFER;
        break;
        case 20: resId = R.string.ERR_SERVER_STOPPING;
        break;
        case 21: resId = R.string.ERR_PLAYER_DISCONNECTED;
        break;

        case 101: resId = R.string.ERR_GAME_NOT_EXISTS;
        break;
        case 102: resId = R.string.ERR_NO_PLAYER_ID;
        break;
        case 103: resId = R.string.ERR_EXISTS_CURRENT_GAME;
        break;
        case 104: resId = R.string.ERR_CREATING_NEW_GAME;
        break;
        case 105: resId = R.string.ERR_JOINING_GAME;
        break;
        case 106: resId = R.string.ERR_GAME_FINISHED_I_WIN;
        break;
        case 107: resId = R.string.ERR_GAME_FINISHED_I_LOSE;
        break;

        case 108: resId = R.string.ERR_FRIEND_NOT_FOUND;
        break;
        case 109: resId = R.string.ERR_FRIEND_SAME_AS_USER;
        break;
        case 110: resId = R.string.ERR_FRIENDS_MAX_LIMIT100;
        break;
        case 111: resId = R.string.ERR_FRIEND_ALREADY_EXISTS;
        break;

        case 120: resId = R.string.ERR_BLOCKS_MAX_LIMIT200;
        break;
        case 121: resId = R.string.ERR_BLOCK_ALREADY_EXISTS;
        break;

        case 130: resId = R.string.ERR_GAME_INCORRECT_PASSWORD;
        break;
        case 131: resId = R.string.ERR_GAME_IS_STARTING;
        break;
        case 132: resId = R.string.ERR_GAME_HAS_STARTED;
        break;
        case 133: resId = R.string.ERR_GAME_IS_FULL;
        break;
        case 134: resId = R.string.ERR_GAME_NOT_AVAILABLE;
        break;

        case 201: resId = R.string.ERR_DB_OPEN;
        break;
        case 202: resId = R.string.ERR_DB_CREATE;
        break;
        case 203: resId = R.string.ERR_DB_SQL;
        break;

        case 301: resId = R.string.ERR_USER_EMAIL_NOTFOUND;
        break;
        case 302: resId = R.string.ERR_USER_NICK_NOTFOUND;
        break;
        case 303: resId = R.string.ERR_USER_LOGIN_ERROR;
        break;
        case 304: resId = R.string.ERR_USER_NICK_OR_LOGIN_EXISTS;
        break;
        case 305: resId = R.string.ERR_USER_PASS_FAIL;
        break;
        case 306: resId = R.string.ERR_USER_NICK_OBSCENE;
        break;
        case 307: resId = R.string.ERR_USER_CACHE_EXISTS;
        break;
        case 308: resId = R.string.ERR_USER_CACHE_NOTFOUND;
        break;
        case 310: resId = R.string.ERR_NEW_CLIENT_NEED;
        break;

        case 401: resId = R.string.ERR_10W_NOIMAGE;
        break;
        case 402: resId = R.string.ERR_10W_WORDS_MAXLIMIT;
        break;
        case 403: resId = R.string.ERR_10W_GAME_EXPIRED;
        break;
        case 404: resId = R.string.ERR_10W_WORDS_BAD;
        break;
        case 405: resId = R.string.ERR_10W_WORDS_BAD_REPEATED;
        break;
        case 406: resId = R.string.ERR_10W_WORDS_BAD_SAME_DEVICE;
        break;

        case 420: resId = R.string.ERR_IMA_IMAINCOMPLETE;
        break;
        case 421: resId = R.string.ERR_IMA_DAILYMILIT_UL;
        break;
        case 422: resId = R.string.ERR_IMA_DAILYMILIT_DL;
        break;
        case 423: resId = R.string.ERR_IMA_NOIMAGE;
        break;
        case 424: resId = R.string.ERR_IMA_DUPLICATED;
        break;
        // 0 marks "no resource" for the check below. Generated resource ids are positive, so it
        // cannot clash with a real one.
        default: resId = 0;
        break;
        }
        // context is only used on this branch, so an unmapped code never touches the resources.
        if (resId > 0) {
            return context.getResources().getString(resId) + "  (" + statusCode +")";
        }
        else return "ERROR " + statusCode;
    }
}
