/*
 * Builds one of three WGCodePlayer implementations for a requested PLAYER_TYPE and then forwards
 * playback calls to it. The file-plan types read a JSON device list from disk and match its
 * entries against the device's user-agent string by substring. The matched entry picks the
 * implementation and decode mode, and when there is no list or no match a fixed fallback applies,
 * some of it keyed on API level. After construction ePlayerType names the class actually held in
 * player, so only the init method matching getNowPlayerType can succeed. Type-specific methods
 * check ePlayerType first and return false, null or nothing for other players, while the rest
 * forward to player unconditionally.
 */
package com.obtario.wgcodeplayer;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.obtario.player.WalkPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObtarioPlayer{	
	/**
	 * Every constructor sets this to the type of the object put in player, never to a file-plan,
	 * SOFT or HARD value, and the WG-only and Nex-only methods test it before casting.
	 */
	private PLAYER_TYPE ePlayerType;
	/**
	 * Stays null unless a branch picks a decode mode; plain WGPLAYER requests and the music branch
	 * leave it unset, so getNowWGPlayerType can return null even while a WG player is held.
	 */
	private WGPLAYER_TYPE eWGPlayerType;
    /**
     * Only the music file-plan branch of the path constructor sets this; under every other request
     * getNowPlayerTypeMusic returns null.
     */
    private PLAYER_TYPE_MUSIC ePlayerTypeMusic;
    /**
     * Holds the built implementation; the forwarding methods near the end dereference it with no
     * check.
     */
    private WGCodePlayer player = null;

    /**
     * The first three values name concrete players; the others are requests that the constructors
     * resolve to one of those three, sometimes with a decode mode.
     */
    public enum  PLAYER_TYPE {
        PLAYER_TYPE_NATIVEMEDIAPLAYER,
        PLAYER_TYPE_NEXPLAYER,
        PLAYER_TYPE_WGPLAYER,
        PLAYER_TYPE_WGPLAYER_SOFT,
        PLAYER_TYPE_WGPLAYER_HARD,
        PLAYER_TYPE_VIDEOSTORE_FILEPLAN_PLAYER,
        PLAYER_TYPE_WGPLAYER_FILEPLAN_PLAYER,
        PLAYER_TYPE_TVGO_FILEPLAN_PLAYER,
        PLAYER_TYPE_MUSIC_FILEPLAN_PLAYER,
    };

    /* 视频电影音乐播放参数 */
    public enum  PLAYER_TYPE_MUSIC {
        /**
         * Recorded only by the music branch: DEFAULT for a list value of 0, NATIVE for -1,
         * WGPLAYER for 1, NEXPLAYER for 3, and otherwise WGPLAYER or NEXPLAYER by API level.
         */
        WGPLAYER_TYPE_MODE,
        NEXPLAYER_TYPE_MODEL,
        NATIVE_TYPE_MODEL,
        DEFAULT_TYPE_MODEL,
    };

    /* WGPlayer解码模式参数 */
    public enum WGPLAYER_TYPE {
        /**
         * The path constructor picks SOFT for list value 2 and HARD for 1, while the version
         * constructor maps an hd entry (2) to HARD and a non-hd entry (1) to SOFT.
         */
        WGPLAYER_TYPE_AUTO_DETECT_MODE,
        WGPLAYER_TYPE_HARD_DECODE_MODE,
        WGPLAYER_TYPE_SOFT_DECODE_MODE,
    }

    /**
     * Builds without reading any file: NATIVE, NEX and WGPLAYER map to their own class,
     * WGPLAYER_FILEPLAN becomes a WG player in auto-detect mode, and every other type becomes the
     * native player.
     */
    public ObtarioPlayer(Context pContext, Handler pMsgHandler, PLAYER_TYPE eType) {
        ePlayerType = eType;
        switch(eType) {
            case PLAYER_TYPE_NATIVEMEDIAPLAYER:
                player = new WGNativePlayer(pMsgHandler);
                break;
            case PLAYER_TYPE_NEXPLAYER:
                player = new WGNexPlayer(pContext, pMsgHandler);
                break;
            case PLAYER_TYPE_WGPLAYER:
                player = new WGWGPlayer(pContext, pMsgHandler);
                break;
            // With no device list to read, the two FILEPLAN types get what the list constructor
            // gives for a missing file, and ePlayerType names the player built.
            case PLAYER_TYPE_VIDEOSTORE_FILEPLAN_PLAYER:
                ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER;
                player = new WGNativePlayer(pMsgHandler);
                break;
            case PLAYER_TYPE_WGPLAYER_FILEPLAN_PLAYER:
                //暂时未实现，此处作为默认播放器，使用wgplayer播放
                ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
                eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_AUTO_DETECT_MODE;
                player = new WGWGPlayer(pContext, pMsgHandler);
                break;
            // Any other type, e.g. WGPLAYER_SOFT, gets the native player, and initNative.
            default:
                ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER;
                player = new WGNativePlayer(pMsgHandler);
                break;
        }
    }

    /**
     * Resolves file-plan types from the JSON list at strFilePath, read whole by loadText and
     * scored by checkPlayerList or checkPlayerListMusic; the File is built for every type but only
     * the four file-plan cases read it.
     */
    public ObtarioPlayer(Context pContext, Handler pMsgHandler, PLAYER_TYPE eType, String strFilePath) {
        ePlayerType = eType;
        File filePlayList = new File(strFilePath);

        switch(eType) {
            case PLAYER_TYPE_NATIVEMEDIAPLAYER:
                player = new WGNativePlayer(pMsgHandler);
                break;
            case PLAYER_TYPE_NEXPLAYER:
                player = new WGNexPlayer(pContext, pMsgHandler);
                break;
            case PLAYER_TYPE_WGPLAYER:
                player = new WGWGPlayer(pContext, pMsgHandler);
                break;

            case PLAYER_TYPE_VIDEOSTORE_FILEPLAN_PLAYER:
                // Only 2 and 1 select the WG player here; 0, 3 and the -1 returned for no match or
                // an unreadable list all end on the native player.
                if(filePlayList.exists() == true) {
                    int iRet = checkPlayerList(pContext, loadText(filePlayList));
                    if(iRet == 2) {
                        ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
                        eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_SOFT_DECODE_MODE;
                        player = new WGWGPlayer(pContext, pMsgHandler);
                    } else if(iRet == 1) {
                        ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
                        eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_HARD_DECODE_MODE;
                        player = new WGWGPlayer(pContext, pMsgHandler);
                    } else {
                        ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER;
                        player = new WGNativePlayer(pMsgHandler);
                    }
                } else {
                    // A missing file is treated the same as a list with no matching entry.
                    ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER;
                    player = new WGNativePlayer(pMsgHandler);
                }
                break;
            // Every list value from 0 to 3 is honoured; -1, which comes from no match, a bad list
            // or an unknown player number, keeps the WG player but in auto-detect mode.
            case PLAYER_TYPE_WGPLAYER_FILEPLAN_PLAYER:
                if(filePlayList.exists() == true) {
                    int iRet = checkPlayerList(pContext, loadText(filePlayList));
                    if(iRet == 2) {
                        ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
                        eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_SOFT_DECODE_MODE;
                        player = new WGWGPlayer(pContext, pMsgHandler);
                    } else if(iRet == 1) {
                        ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
                        eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_HARD_DECODE_MODE;
                        player = new WGWGPlayer(pContext, pMsgHandler);
                    } else if(iRet == 0) {
                        ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER;
                        player = new WGNativePlayer(pMsgHandler);
                    } else if(iRet == 3) {
                        ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER;
                        player = new WGNexPlayer(pContext, pMsgHandler);
                    } else {
                        ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
                        eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_AUTO_DETECT_MODE;
                        player = new WGWGPlayer(pContext, pMsgHandler);
                    }
                } else {
                    ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
                    eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_AUTO_DETECT_MODE;
                    player = new WGWGPlayer(pContext, pMsgHandler);
                }
                break;
            // Same mapping as the WG file plan, except that -1 and a missing file choose by API
            // level: the soft-decoding WG player from API 17 up, the Nex wrapper below it.
            case PLAYER_TYPE_TVGO_FILEPLAN_PLAYER:
                if(filePlayList.exists() == true) {
                    int iRet = checkPlayerList(pContext, loadText(filePlayList));
                    if(iRet == 2) {
                        ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
                        eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_SOFT_DECODE_MODE;
                        player = new WGWGPlayer(pContext, pMsgHandler);
                    } else if(iRet == 1) {
                        ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
                        eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_HARD_DECODE_MODE;
                        player = new WGWGPlayer(pContext, pMsgHandler);
                    } else if(iRet == 0) {
                        ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER;
                        player = new WGNativePlayer(pMsgHandler);
                    } else if(iRet == 3) {
                        ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER;
                        player = new WGNexPlayer(pContext, pMsgHandler);
                    } else {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
                            eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_SOFT_DECODE_MODE;
                            player = new WGWGPlayer(pContext, pMsgHandler);
                        } else {
                            ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER;
                            player = new WGNexPlayer(pContext, pMsgHandler);
                        }
                    }
                } else{
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
                        eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_SOFT_DECODE_MODE;
                        player = new WGWGPlayer(pContext, pMsgHandler);
                    } else {
                        ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER;
                        player = new WGNexPlayer(pContext, pMsgHandler);
                    }
                }
                break;
            // SOFT and HARD are resolved only in this constructor; the other two send both to the
            // native player.
            case PLAYER_TYPE_WGPLAYER_SOFT:
                ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
                eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_SOFT_DECODE_MODE;
                player = new WGWGPlayer(pContext, pMsgHandler);
                break;
            case PLAYER_TYPE_WGPLAYER_HARD:
                ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
                eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_HARD_DECODE_MODE;
                player = new WGWGPlayer(pContext, pMsgHandler);
                break;
            // Reads the list's music field instead of player; 0 and 3 both build the Nex wrapper
            // but record different music modes, and eWGPlayerType is never set on this path.
            case PLAYER_TYPE_MUSIC_FILEPLAN_PLAYER:
                if(filePlayList.exists() == true) {
                    int iRet = checkPlayerListMusic(pContext, loadText(filePlayList));
                    if(iRet == 0) {
                        ePlayerTypeMusic = PLAYER_TYPE_MUSIC.DEFAULT_TYPE_MODEL;
                        ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER;
                        player = new WGNexPlayer(pContext, pMsgHandler);
                    } else if(iRet == -1) {
                        ePlayerTypeMusic = PLAYER_TYPE_MUSIC.NATIVE_TYPE_MODEL;
                        ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER;
                        player = new WGNativePlayer(pMsgHandler);
                    } else if(iRet == 1) {
                        ePlayerTypeMusic = PLAYER_TYPE_MUSIC.WGPLAYER_TYPE_MODE;
                        ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
                        player = new WGWGPlayer(pContext, pMsgHandler);
                    } else if(iRet == 3) {
                        ePlayerTypeMusic = PLAYER_TYPE_MUSIC.NEXPLAYER_TYPE_MODEL;
                        ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER;
                        player = new WGNexPlayer(pContext, pMsgHandler);
                    } else {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            ePlayerTypeMusic = PLAYER_TYPE_MUSIC.WGPLAYER_TYPE_MODE;
                            ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
                            player = new WGWGPlayer(pContext, pMsgHandler);
                        } else {
                            ePlayerTypeMusic = PLAYER_TYPE_MUSIC.NEXPLAYER_TYPE_MODEL;
                            ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER;
                            player = new WGNexPlayer(pContext, pMsgHandler);
                        }
                    }
                } else{
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        ePlayerTypeMusic = PLAYER_TYPE_MUSIC.WGPLAYER_TYPE_MODE;
                        ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
                        player = new WGWGPlayer(pContext, pMsgHandler);
                    } else {
                        ePlayerTypeMusic = PLAYER_TYPE_MUSIC.NEXPLAYER_TYPE_MODEL;
                        ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER;
                        player = new WGNexPlayer(pContext, pMsgHandler);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads a fixed videostoreplayer.properties in the app's data directory instead of a caller
     * path, and lets iVideoStoreVersion veto a match whose entry asks for a newer version.
     */
    public ObtarioPlayer(Context pContext, Handler pMsgHandler, PLAYER_TYPE eType, int iVideoStoreVersion) {
        ePlayerType = eType;
        File filePlayList = null;
        switch(eType) {
            case PLAYER_TYPE_NATIVEMEDIAPLAYER:
                player = new WGNativePlayer(pMsgHandler);
            break;
            case PLAYER_TYPE_NEXPLAYER:
                player = new WGNexPlayer(pContext, pMsgHandler);
            break;
            case PLAYER_TYPE_WGPLAYER:
                player = new WGWGPlayer(pContext, pMsgHandler);
            break;

            case PLAYER_TYPE_VIDEOSTORE_FILEPLAN_PLAYER:
                filePlayList = new File(pContext.getApplicationInfo().dataDir+"/videostoreplayer.properties");
                if(filePlayList.exists() == true) {
                    // Gives 1 or 2 only for a matched entry whose version is at most
                    // iVideoStoreVersion; for example an entry with version 5 against
                    // iVideoStoreVersion 3 returns 0 and leads to the native player.
                    int iRet = checkPlayerList(pContext, loadText(filePlayList), iVideoStoreVersion);
                    // Both values first set SOFT, and 2 (an hd entry) then switches to HARD, which
                    // is the opposite of the path constructor's mapping of the same numbers.
                    if(iRet == 1 || iRet == 2) {
                        ePlayerType = PLAYER_TYPE.PLAYER_TYPE_WGPLAYER;
                        eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_SOFT_DECODE_MODE;
                        player = new WGWGPlayer(pContext, pMsgHandler);
                        if(iRet == 2) {
                            eWGPlayerType = WGPLAYER_TYPE.WGPLAYER_TYPE_HARD_DECODE_MODE;
                        }
                    } else {
                        ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER;
                        player = new WGNativePlayer(pMsgHandler);
                    }
                } else {
                    ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER;
                    player = new WGNativePlayer(pMsgHandler);
                }
                break;
            // Any other type, e.g. TVGO_FILEPLAN_PLAYER, gets the native player, and initNative.
            default:
                ePlayerType = PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER;
                player = new WGNativePlayer(pMsgHandler);
                break;
        }
    }

    /**
     * Joins all lines with their terminators dropped, so a multi-line JSON file becomes one
     * string; a read error is printed and whatever was read so far is returned, nothing if the
     * file could not be opened.
     */
    private String loadText(File file) {
        FileInputStream fis = null;
        String result = "";
        try {
            try {
                fis = new FileInputStream(file);
                BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                String line = null;
                while ((line = br.readLine()) != null) {
                    result += line;
                }
            } catch (Exception e) {
                    e.printStackTrace();
            }

        } finally {
            // Runs after a read error too; a failure while closing is ignored.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * Scans the WGPlayer array and stops at the first entry whose model occurs in the user-agent
     * string, giving 2 for an hd entry and 1 otherwise; 0 comes back when that entry's version
     * exceeds iVideoStoreVersion, nothing matches, or the text is not a JSON object holding that
     * array.
     */
    private int checkPlayerList(Context pContext,String strPlayerList, int iVideoStoreVersion)
    {
        int iRet = 0;
        JSONArray jsonDataArray = null;
        try {
            jsonDataArray = (new JSONObject(strPlayerList)).getJSONArray("WGPlayer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jsonDataArray != null && jsonDataArray.length() != 0) {
            for(int i=0; i<jsonDataArray.length(); i++) {
                String strModel = null;
                boolean isHD = false;
                int iVersion = 0;
                try {
                    strModel = jsonDataArray.getJSONObject(i).optString("model");
                    isHD = jsonDataArray.getJSONObject(i).optBoolean("hd");
                    // A missing version reads as 0, so such an entry is never vetoed by a
                    // non-negative iVideoStoreVersion.
                    iVersion = jsonDataArray.getJSONObject(i).optInt("version", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // getJSONObject throws for an element that is not an object; that element is
                    // skipped and the scan goes on.
                    continue;
                }
                // The user-agent string is rebuilt for every entry, and matching is by substring,
                // so a model of "AB-1" also matches a user agent containing "AB-10".
                if(generateUserAgent(pContext).contains(strModel)) {
                    if(isHD)
                        iRet = 2;
                    else
                        iRet = 1;
                    if(iVideoStoreVersion < iVersion) {
                        iRet = 0;
                    }
                    break;
                }
            }
        }
        return iRet;
    }

    /**
     * Returns the matched entry's player number when it is 0 to 3 and -1 for any other number; -1
     * also comes back when nothing matches or the list cannot be parsed, and an entry without a
     * player field reads as 0.
     */
    private int checkPlayerList(Context pContext,String strPlayerList)
    {
        int iRet = -1;
        JSONArray jsonDataArray = null;
        try {
            jsonDataArray = (new JSONObject(strPlayerList)).getJSONArray("WGPlayer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jsonDataArray != null && jsonDataArray.length() != 0) {
            // Built once before the loop, unlike the other two scans which rebuild it for each
            // entry.
            String strUA = generateUserAgent(pContext);
            for(int i=0; i<jsonDataArray.length(); i++) {
                String strModel = null;
                try {
                    int iPlayer = jsonDataArray.getJSONObject(i).optInt("player");
                    strModel = jsonDataArray.getJSONObject(i).optString("model");
                    if(strUA.contains(strModel)) {
                        if(iPlayer == 3) {
                            iRet = 3; //NexPlayer
                        } else if(iPlayer == 2) {
                            iRet = 2;
                        } else if(iPlayer == 1) {
                            iRet = 1;
                        } else if(iPlayer == 0) {
                            iRet = 0; //原生解码器
                        } else {
                            iRet = -1; //未知解码器类型
                        }
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed element is skipped; the first well-formed matching entry still
                    // decides the result.
                    continue;
                }
            }
        }
        return iRet;
    }

    /**
     * Returns the matched entry's music value as it stands, with no range check, so values other
     * than -1, 0, 1 and 3 reach the constructor's API-level fallback; a missing music field reads
     * as 0.
     */
    private int checkPlayerListMusic(Context pContext,String strPlayerList)
    {
        int iRet = -1;
        JSONArray jsonDataArray = null;
        try {
            jsonDataArray = (new JSONObject(strPlayerList)).getJSONArray("WGPlayer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jsonDataArray != null && jsonDataArray.length() != 0) {
            for(int i=0; i<jsonDataArray.length(); i++) {
                String strModel = null;
                try {
                    strModel = jsonDataArray.getJSONObject(i).optString("model");
                    int iMusic = jsonDataArray.getJSONObject(i).optInt("music");
                    if(generateUserAgent(pContext).contains(strModel)) {
                        iRet = iMusic;
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }
            }
        }
        return iRet;
    }

    /**
     * Prefers the VM's http.agent property and builds a substitute only when it is null or empty;
     * the substitute includes release, default locale, manufacturer, model and display id, which
     * gives the model strings in the lists something to match.
     */
    private String generateUserAgent(Context pContext) {
        String webUserAgent = System.getProperty("http.agent");
        if (null == webUserAgent || webUserAgent.equals("")) {
            webUserAgent = "(" + "Android " + Build.VERSION.RELEASE + "; "
                    + Locale.getDefault().toString() + "; " + Build.MANUFACTURER
                    + " " + Build.MODEL + " Build/" + Build.DISPLAY + ")";
        }
        return webUserAgent;
    }

    /**
     * Returns the NowPlayer Type.
     *
     * @return the NowPlayerType
     */
    public  PLAYER_TYPE getNowPlayerType() {
        return ePlayerType;
    }

    /**
     * Returns the Current Music Player Type.
     *
     * @return the NowPlayerTypeMusic
     */
    public  PLAYER_TYPE_MUSIC getNowPlayerTypeMusic() {
        return ePlayerTypeMusic;
    }

    /**
     * Returns the NowPlayer WGPlayerType.
     *
     * @return the NowWGPlayerType
     */
    public  WGPLAYER_TYPE getNowWGPlayerType() {
        return eWGPlayerType;
    }

    /**
     * Goes to whichever implementation was built, with no type check.
     */
    public void setListener(WGCodePlayerListener pListener) {
        player.setLinstener(pListener);
    }

    public void doWGPlayerPause() {
        // Because every constructor pairs ePlayerType with the class it builds, this check keeps
        // the cast below valid; for other players the call does nothing.
        if(ePlayerType != PLAYER_TYPE.PLAYER_TYPE_WGPLAYER) {
            return;
        }
        ((WGWGPlayer) player).doPause();
    }

    public void doWGPlayerResume() {
        // Same guard as doWGPlayerPause, so resume is ignored unless the WG player was built.
        if(ePlayerType != PLAYER_TYPE.PLAYER_TYPE_WGPLAYER) {
            return;
        }
        ((WGWGPlayer) player).doResume();
    }

    public String getWGPlayerBitRate() {
        // Null here means the held player is not the WG one.
        if(ePlayerType != PLAYER_TYPE.PLAYER_TYPE_WGPLAYER) {
            return null;
        }
        return ((WGWGPlayer) player).getBitRate();
    }

    public byte[] getWGKeyFrame(int iSec) {
       // Returns null for non-WG players; iSec is passed through unchanged otherwise.
       if(ePlayerType != PLAYER_TYPE.PLAYER_TYPE_WGPLAYER) {
           return null;
       }
        return ((WGWGPlayer) player).getKeyFrame(iSec);
    }

    public void setWGIdxUrl(String url) {
        // Has no effect for other players; initWG also sets the index URL, so a value set here
        // before initWG is overwritten.
        if(ePlayerType != PLAYER_TYPE.PLAYER_TYPE_WGPLAYER) {
            return;
        }
        ((WGWGPlayer) player).setIdxUrl(url);
    }

    public boolean isWGPlayerHardwareDecoding() {
        // False covers both a non-WG player and a WG player that reports no hardware decoding.
        if(ePlayerType != PLAYER_TYPE.PLAYER_TYPE_WGPLAYER) {
            return false;
        }
        return ((WGWGPlayer) player).isHardwareDecoding();
    }

    public void setNexPlayerOutputPos(int x, int y, int w, int h) {
        // Ignored unless the Nex wrapper was built.
        if(ePlayerType != PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER) {
            return;
        }
        ((WGNexPlayer) player).setOutputPos(x, y, w, h);
    }

    /**
     * The layout is handed over before init runs; for any other player type neither step happens
     * and false is returned.
     */
    public boolean initNex(FrameLayout pFrameLayout) {
        if(ePlayerType != PLAYER_TYPE.PLAYER_TYPE_NEXPLAYER) {
            return false;
        }
        ((WGNexPlayer) player).setFrameLayout(pFrameLayout);
        return player.init();
    }

    /**
     * Of the three init methods only the one matching getNowPlayerType can return true; the others
     * return false without calling init.
     */
    public boolean initNative() {
        if(ePlayerType != PLAYER_TYPE.PLAYER_TYPE_NATIVEMEDIAPLAYER) {
            return false;
        }
        return player.init();
    }

    /**
     * iPlayerType is a decode-mode number compared with WalkPlayer.HARD_DECODE_MODE and passed to
     * setPlayerType before init, so the mode is in place when init runs.
     */
    public boolean initWG(int iPlayerType, String idxUrl) {
        if(ePlayerType != PLAYER_TYPE.PLAYER_TYPE_WGPLAYER) {
            return false;
        }
        // Hard decode is refused below API 14 and init is not attempted.
        if(iPlayerType == WalkPlayer.HARD_DECODE_MODE && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return false;
        }
        ((WGWGPlayer) player).setPlayerType(iPlayerType);
        // setIdxUrl is called on both paths, so any earlier setWGIdxUrl value is replaced before
        // init.
        if(idxUrl == null) {
            ((WGWGPlayer) player).setIdxUrl("");
            return player.init();
        } else {
            ((WGWGPlayer) player).setIdxUrl(idxUrl);
            return player.init();
        }
    }

    /**
     * From here on every method forwards to player whatever its type, with no guard, so these
     * calls reach any of the three implementations.
     */
    public int getDuration() {
        return player.getDuration();
    }

    public int getCurrentTime() {
        return player.getCurrentTime();
    }

    public int getPreBufferTime() {
        return player.getPreBufferTime();
    }

    public String getVersion() {
        return player.getVersion();
    }

    public void setUserAgent(String sUA) {
        player.setUserAgent(sUA);
    }

    public void setDisplay(SurfaceHolder pHolder) {
        player.setDisplay(pHolder);
    }

    public WGCodePlayer.WGCODEPLAYER_STATE getState() {
        return player.getState();
    }

    public void open(String strUrl) {
        player.open(strUrl);
    }

    /**
     * Passes a start position in seconds to the implementation, whereas start() leaves the
     * position to it.
     */
    public void start(int iSec) {
        player.start(iSec);
    }

    public void start() {
        player.start();
    }

    public void stop() {
        player.stop();
    }

    public void pause() {
        player.pause();
    }

    public void resume() {
        player.resume();
    }

    public void close() {
        player.close();
    }

    public void seek(int iSec) {
        player.seek(iSec);
    }

    /**
     * The player field keeps its reference after release, so later calls on this object still
     * reach the released implementation.
     */
    public void release() {
        player.release();
    }

	/**
	 * Width and height come straight from the implementation with no check on type or state.
	 */
	public int getVideoWidth() {
		return player.getVideoWidth();
	}
	
	public int getVideoHeight() {
		return player.getVideoHeight();
	}
}
