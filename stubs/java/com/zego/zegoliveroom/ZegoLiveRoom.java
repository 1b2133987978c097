/*
 * Stand-in for the Zego live-room SDK: rooms live in this process. Logging in joins a room and answers with
 * the streams already published there; publishing adds a stream and tells the room's other members it was
 * added, stopping tells them it was removed. Playing a stream only reports its state and, for a stream that
 * exists, its video size (every published stream has the size VIDEO_WIDTH x VIDEO_HEIGHT): no video is passed.
 */
package com.zego.zegoliveroom;

import android.os.Handler;
import android.os.Looper;

import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZegoLiveRoom {
    public static final int STREAM_ADDED = 2001;
    public static final int STREAM_DELETED = 2002;
    /** Error code of playing a stream nobody publishes. */
    public static final int STREAM_NOT_EXIST = 1;
    /** The video size of every published stream. */
    public static final int VIDEO_WIDTH = 640;
    public static final int VIDEO_HEIGHT = 480;

    /** Room id -> members in join order. */
    private static final Map<String, List<ZegoLiveRoom>> ROOMS = new HashMap<String, List<ZegoLiveRoom>>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String userID;
    private final String userName;
    private String roomID;
    /** Stream this member publishes in its room, or null. */
    private String publishedStream;
    private final Map<String, Object> playing = new LinkedHashMap<String, Object>();
    private final Map<String, Integer> volumes = new HashMap<String, Integer>();
    private static final Map<String, String> CONFIG = new HashMap<String, String>();
    private boolean cameraEnabled = true;
    private boolean micEnabled = true;
    private boolean previewing;
    private Object previewView;
    private IZegoRoomCallback roomCallback;
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePlayerCallback playerCallback;

    public ZegoLiveRoom() {
        this("local", "local");
    }

    public ZegoLiveRoom(String userID, String userName) {
        this.userID = userID;
        this.userName = userName;
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) { roomCallback = callback; }
    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) { publisherCallback = callback; }
    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) { playerCallback = callback; }

    /**
     * The role is ignored, and no initSDK call is needed before logging in, unlike the Zego SDK.
     */
    public boolean loginRoom(String roomID, int role, final IZegoLoginCompletionCallback callback) {
        if (roomID == null || roomID.length() == 0) {
            post(new Runnable() {
                public void run() { if (callback != null) callback.onLoginCompletion(-1, null); }
            });
            return false;
        }
        logoutRoom();
        final List<ZegoStreamInfo> streams = new ArrayList<ZegoStreamInfo>();
        synchronized (ROOMS) {
            List<ZegoLiveRoom> members = ROOMS.get(roomID);
            if (members == null) {
                members = new ArrayList<ZegoLiveRoom>();
                ROOMS.put(roomID, members);
            }
            for (ZegoLiveRoom m : members) {
                if (m.publishedStream != null) streams.add(m.streamInfo());
            }
            members.add(this);
            this.roomID = roomID;
        }
        post(new Runnable() {
            public void run() {
                if (callback != null) callback.onLoginCompletion(0, streams.toArray(new ZegoStreamInfo[0]));
            }
        });
        return true;
    }

    public boolean logoutRoom() {
        stopPublishing();
        synchronized (ROOMS) {
            if (roomID != null) {
                List<ZegoLiveRoom> members = ROOMS.get(roomID);
                if (members != null) {
                    members.remove(this);
                    if (members.isEmpty()) ROOMS.remove(roomID);
                }
            }
            roomID = null;
        }
        playing.clear();
        return true;
    }

    public String getRoomID() { return roomID; }

    /**
     * The title and flag are ignored here.
     */
    public boolean startPublishing(final String streamID, String title, int flag) {
        if (roomID == null || streamID == null || publishedStream != null) {
            return false;
        }
        publishedStream = streamID;
        tellOthers(STREAM_ADDED, streamInfo());
        post(new Runnable() {
            public void run() {
                if (publisherCallback != null) publisherCallback.onPublishStateUpdate(0, streamID, new HashMap<String, Object>());
            }
        });
        return true;
    }

    public boolean stopPublishing() {
        if (publishedStream == null) {
            return false;
        }
        final ZegoStreamInfo info = streamInfo();
        publishedStream = null;
        tellOthers(STREAM_DELETED, info);
        post(new Runnable() {
            public void run() {
                if (publisherCallback != null) publisherCallback.onPublishStateUpdate(-1, info.streamID, new HashMap<String, Object>());
            }
        });
        return true;
    }

    public boolean isPublishing() { return publishedStream != null; }

    /**
     * Reports playing (0) and then the stream's video size when someone in this member's room publishes
     * the stream, else STREAM_NOT_EXIST.
     */
    public boolean startPlayingStream(final String streamID, Object view) {
        if (streamID == null) return false;
        boolean exists = false;
        synchronized (ROOMS) {
            List<ZegoLiveRoom> members = roomID == null ? null : ROOMS.get(roomID);
            if (members != null) {
                for (ZegoLiveRoom m : members) {
                    if (m != this && streamID.equals(m.publishedStream)) exists = true;
                }
            }
        }
        final int state = exists ? 0 : STREAM_NOT_EXIST;
        if (exists) playing.put(streamID, view);
        post(new Runnable() {
            public void run() {
                if (playerCallback != null) playerCallback.onPlayStateUpdate(state, streamID);
                if (playerCallback != null && state == 0) playerCallback.onVideoSizeChangedTo(streamID, VIDEO_WIDTH, VIDEO_HEIGHT);
            }
        });
        return exists;
    }

    public boolean stopPlayingStream(String streamID) {
        return streamID != null && playing.remove(streamID) != null;
    }

    public boolean isPlaying(String streamID) { return playing.containsKey(streamID); }

    public boolean updatePlayView(String streamID, Object view) {
        if (!playing.containsKey(streamID)) return false;
        playing.put(streamID, view);
        return true;
    }

    public Object getPlayView(String streamID) { return playing.get(streamID); }

    /**
     * The mode is ignored; only whether the stream is being played decides the result.
     */
    public boolean setViewMode(int mode, String streamID) { return playing.containsKey(streamID); }
    public boolean setPreviewView(Object view) { previewView = view; return true; }
    public Object getPreviewView() { return previewView; }
    /**
     * The mode is ignored here.
     */
    public boolean setPreviewViewMode(int mode) { return true; }
    /**
     * Only sets a flag, while the Zego SDK opens the camera and draws into the preview view at
     * this call.
     */
    public boolean startPreview() { previewing = true; return true; }
    public boolean stopPreview() { previewing = false; return true; }
    public boolean isPreviewing() { return previewing; }
    /**
     * Only flags are kept here, while the Zego SDK turns the camera or microphone itself on and
     * off.
     */
    public boolean enableCamera(boolean enable) { cameraEnabled = enable; return true; }
    public boolean isCameraEnabled() { return cameraEnabled; }
    public boolean enableMic(boolean enable) { micEnabled = enable; return true; }
    public boolean isMicEnabled() { return micEnabled; }
    /** Volume (0-100) of a played stream; false when the stream is not played. */
    public boolean setPlayVolume(int volume, String streamID) {
        if (!playing.containsKey(streamID)) return false;
        volumes.put(streamID, Math.max(0, Math.min(100, volume)));
        return true;
    }

    public int getPlayVolume(String streamID) {
        Integer v = volumes.get(streamID);
        return v == null ? 100 : v;
    }

    /** SDK settings as "key=value"; they are kept, nothing reads them. */
    public static void setConfig(String config) {
        int eq = config == null ? -1 : config.indexOf('=');
        if (eq > 0) CONFIG.put(config.substring(0, eq), config.substring(eq + 1));
    }

    /** Delivered (0) when every recipient is a member of this member's room, else -1. */
    public boolean sendCustomCommand(com.zego.zegoliveroom.entity.ZegoUser[] users, String content,
            final com.zego.zegoliveroom.callback.IZegoCustomCommandCallback callback) {
        // The content is never passed to the recipients here, whereas the Zego SDK hands it to
        // their room callback's onRecvCustomCommand.
        boolean delivered = roomID != null && users != null && users.length > 0;
        synchronized (ROOMS) {
            List<ZegoLiveRoom> members = roomID == null ? null : ROOMS.get(roomID);
            if (delivered) {
                for (com.zego.zegoliveroom.entity.ZegoUser u : users) {
                    boolean found = false;
                    if (members != null) for (ZegoLiveRoom m : members) if (m.userID.equals(u.userID)) found = true;
                    delivered &= found;
                }
            }
        }
        final int code = delivered ? 0 : -1;
        final String room = roomID;
        post(new Runnable() {
            public void run() { if (callback != null) callback.onSendCustomCommand(code, room); }
        });
        return delivered;
    }

    /**
     * Both bodies are empty here, while in the Zego SDK they pause and resume the audio or video
     * modules named by the bitmask.
     */
    public void pauseModule(int modules) { }
    public void resumeModule(int modules) { }

    /** Leaves the room and drops the callbacks. */
    public void unInitSDK() {
        logoutRoom();
        roomCallback = null;
        publisherCallback = null;
        playerCallback = null;
    }

    private ZegoStreamInfo streamInfo() {
        return new ZegoStreamInfo(userID, userName, publishedStream);
    }

    private void tellOthers(final int type, final ZegoStreamInfo info) {
        List<ZegoLiveRoom> others = new ArrayList<ZegoLiveRoom>();
        final String room = roomID;
        synchronized (ROOMS) {
            List<ZegoLiveRoom> members = room == null ? null : ROOMS.get(room);
            if (members != null) for (ZegoLiveRoom m : members) if (m != this) others.add(m);
        }
        for (final ZegoLiveRoom other : others) {
            if (type == STREAM_DELETED) other.playing.remove(info.streamID);
            other.post(new Runnable() {
                public void run() {
                    if (other.roomCallback != null) other.roomCallback.onStreamsUpdated(type, new ZegoStreamInfo[]{info}, room);
                }
            });
        }
    }

    private void post(Runnable r) {
        handler.post(r);
    }
}
