package com.rallerel.blued.ui.find.manager;

import com.rallerel.blued.ui.msg.model.ChannelModel;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;

/**
 * Owns the flash chat's live-room engine. initSDK makes it once; setupCallbacks routes the room's
 * events to BizLivePresenter's listeners; releaseSDK / release drop it. A channel call that comes
 * in while chatting waits here as the pending channel.
 */
public class FlashZegoApiManager {

    /** Told when a channel call comes in during a flash chat. */
    public interface OnChannelListener {
        void onChannelRequest(ChannelModel channel);
    }

    /** The face filter in the engine's capture path, once the engine has made it. */
    public static class FilterHolder {
        public final FlashVideoFilterFactory factory = new FlashVideoFilterFactory();
        public FlashKwFilter kwFilter;
    }

    /** Null until initSDK. */
    public FilterHolder filterHolder;

    private static final FlashZegoApiManager INSTANCE = new FlashZegoApiManager();

    private ZegoLiveRoom zegoLiveRoom;
    private boolean flashChatting;
    private OnChannelListener listener;
    private ChannelModel pendingChannel;

    private FlashZegoApiManager() {
    }

    public static FlashZegoApiManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initSDK() {
        if (zegoLiveRoom == null) {
            zegoLiveRoom = new ZegoLiveRoom();
            filterHolder = new FilterHolder();
        }
    }

    /** The engine; made on first use when initSDK was not called. */
    public synchronized ZegoLiveRoom getZegoLiveRoom() {
        initSDK();
        return zegoLiveRoom;
    }

    public void setupCallbacks() {
        ZegoLiveRoom room = getZegoLiveRoom();
        room.setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onStreamsUpdated(int type, ZegoStreamInfo[] streamList, String roomID) {
                OnLiveRoomListener l = BizLivePresenter.getInstance().getLiveRoomListener();
                if (l == null) {
                    return;
                }
                if (type == ZegoLiveRoom.STREAM_ADDED) {
                    l.onStreamAdded(streamList, roomID);
                } else if (type == ZegoLiveRoom.STREAM_DELETED) {
                    l.onStreamDeleted(streamList, roomID);
                }
            }

            @Override
            public void onDisconnect(int errorCode, String roomID) {
                OnLiveRoomListener l = BizLivePresenter.getInstance().getLiveRoomListener();
                if (l != null) {
                    l.onDisconnect(errorCode, roomID);
                }
            }
        });
        room.setZegoLivePublisherCallback(new IZegoLivePublisherCallback() {
            @Override
            public void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> info) {
                OnVideoLiveListener l = BizLivePresenter.getInstance().getVideoLiveListener();
                if (l == null) {
                    return;
                }
                if (stateCode == 0) {
                    l.onPublishSucc(streamID, info);
                } else {
                    l.onPublishStop(stateCode, streamID);
                }
            }
        });
        room.setZegoLivePlayerCallback(new IZegoLivePlayerCallback() {
            @Override
            public void onPlayStateUpdate(int stateCode, String streamID) {
                OnVideoLiveListener l = BizLivePresenter.getInstance().getVideoLiveListener();
                if (l == null) {
                    return;
                }
                if (stateCode == 0) {
                    l.onPlaySucc(streamID);
                } else {
                    l.onPlayStop(stateCode, streamID);
                }
            }
        });
    }

    /** Leaves the room and drops the engine; keepChatting leaves the chatting flag as it is. */
    public synchronized void releaseSDK(boolean keepChatting) {
        if (zegoLiveRoom != null) {
            zegoLiveRoom.unInitSDK();
            zegoLiveRoom = null;
            filterHolder = null;
        }
        if (!keepChatting) {
            flashChatting = false;
        }
    }

    /** Everything goes: engine, chatting flag, listener and any pending channel (on logout). */
    public void release() {
        releaseSDK(false);
        listener = null;
        pendingChannel = null;
    }

    public boolean isFlashChatting() {
        return flashChatting;
    }

    public void setFlashChatting(boolean chatting) {
        flashChatting = chatting;
    }

    public void setListener(OnChannelListener listener) {
        this.listener = listener;
    }

    /** A channel call came in: kept for the chat screen when it is showing, else passed on. */
    public void onChannelRequest(ChannelModel channel) {
        if (flashChatting) {
            pendingChannel = channel;
        } else if (listener != null) {
            listener.onChannelRequest(channel);
        }
    }

    public ChannelModel getPendingChannel() {
        return pendingChannel;
    }

    public void clearPendingChannel() {
        pendingChannel = null;
    }
}
