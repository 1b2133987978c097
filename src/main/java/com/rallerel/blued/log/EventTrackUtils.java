/*
 * Records analytics events by wrapping an event enum, plus any extra fields, in the protocol
 * message for one app area. Each built message is pushed to the shared BluedStatistics instance
 * and then mirrored to TeaPostLog. Every method builds its message once and uses that same object
 * for both outputs, always pushing first and logging second. Some methods send only the enum name
 * to logSimpleEvent, while others pass the whole built message to logProto keyed by that name. The
 * class keeps no state, and all of its methods are static.
 */
package com.rallerel.blued.log;

import com.bramevo.android.statistics.BluedStatistics;
import com.bramevo.das.authority.SystemAuthorityProtos;
import com.bramevo.das.client.vote.VoteProtos;
import com.bramevo.das.guy.GuyProtos;
import com.bramevo.das.live.LiveProtos;
import com.bramevo.das.login.LoginAndRegisterProtos;
import com.bramevo.das.message.MessageProtos;
import com.bramevo.das.profile.PersonalProfileProtos;
import com.bramevo.das.settings.SettingsProtos;
import com.bramevo.das.superexpose.SuperExposeProtos;
import com.bramevo.das.vip.VipProtos;
import com.rallerel.blued.utils.TeaPostLog;

public class EventTrackUtils {

    /**
     * 登录注册
     */
    public static void logLoginEvent(LoginAndRegisterProtos.Event argEvent) {
        // A null event makes the call a no-op, so neither the statistics push nor the TeaPostLog
        // entry happens.
        if (argEvent != null) {
            LoginAndRegisterProtos.LoginAndRegisterProto
                    loginAndRegisterProto = LoginAndRegisterProtos.LoginAndRegisterProto.newBuilder().setEvent(argEvent).build();
            BluedStatistics.getInstance().push(loginAndRegisterProto);
            // Only the enum name goes to TeaPostLog here, so this log line carries no fields
            // beyond the event itself.
            TeaPostLog.logSimpleEvent(argEvent.name());
        }
    }

    /**
     * Guy页面
     */
    public static void logGuyEvent(GuyProtos.Event argEvent) {
        if (argEvent != null) {
            GuyProtos.GuyProto
                    guyProto = GuyProtos.GuyProto.newBuilder().setEvent(argEvent).build();
            // This Guy message carries only the event, so TeaPostLog receives just the name and
            // not the message.
            BluedStatistics.getInstance().push(guyProto);
            TeaPostLog.logSimpleEvent(argEvent.name());
        }
    }

    /**
     * Guy-呼唤召集页面
     */
    public static void logGuyVocativeStatus(GuyProtos.Event argEvent, GuyProtos.VocativeStatus argStatus) {
        // Both arguments must be non-null; if either is null, nothing is recorded at all.
        if (argEvent != null && argStatus != null) {
            GuyProtos.GuyProto
                    guyProto = GuyProtos.GuyProto.newBuilder().setEvent(argEvent).setVocativeStatus(argStatus).build();
            BluedStatistics.getInstance().push(guyProto);
            // Unlike the plain Guy event, this passes the full message, so the vocative status
            // field is visible in TeaPostLog.
            TeaPostLog.logProto(argEvent.name(),guyProto);
        }
    }

    /**
     * Guy-呼唤召集-来源
     */
    public static void logGuyVocativeSourcePage(GuyProtos.Event argEvent, GuyProtos.VocativeSourcePage argSourcePage) {
        // The event and the source page are both required; a missing one skips the push and the
        // log together.
        if (argEvent != null && argSourcePage != null) {
            GuyProtos.GuyProto
                    guyProto = GuyProtos.GuyProto.newBuilder().setEvent(argEvent).setVocativeSourcePage(argSourcePage).build();
            BluedStatistics.getInstance().push(guyProto);
            TeaPostLog.logProto(argEvent.name(),guyProto);
        }
    }

    /**
     * Guy页面-vip还是非vip
     */
    public static void logGuyVip(GuyProtos.Event argEvent, boolean argIsVip) {
        // A primitive boolean cannot be null, so the event is the only argument checked.
        if (argEvent != null) {
            GuyProtos.GuyProto
                    guyProto = GuyProtos.GuyProto.newBuilder().setEvent(argEvent).setIsVip(argIsVip).build();
            BluedStatistics.getInstance().push(guyProto);
            TeaPostLog.logProto(argEvent.name(), guyProto);
        }
    }

    /**
     * 设置
     */
    public static void logSettingsEvent(SettingsProtos.Event argEvent) {
        if (argEvent != null) {
            SettingsProtos.SettingsProto
                    settingsProto = SettingsProtos.SettingsProto.newBuilder().setEvent(argEvent).build();
            BluedStatistics.getInstance().push(settingsProto);
            TeaPostLog.logSimpleEvent(argEvent.name());
        }
    }

    /**
     * 直播间
     */
    public static void logLiveEvent(LiveProtos.Event argEvent) {
        if (argEvent != null) {
            LiveProtos.LiveProto
                    liveProto = LiveProtos.LiveProto.newBuilder().setEvent(argEvent).build();
            BluedStatistics.getInstance().push(liveProto);
            TeaPostLog.logSimpleEvent(argEvent.name());
        }
    }

    /**
     * 直播间礼物从哪个点开
     */
    public static void logLiveGiftStatus(LiveProtos.Event argEvent, LiveProtos.GiftStatus argStatus) {
        // Only the event is checked here; the gift status is copied into the message as given.
        if (argEvent != null) {
            LiveProtos.LiveProto
                    liveProto = LiveProtos.LiveProto.newBuilder().setEvent(argEvent).setGiftStatus(argStatus).build();
            BluedStatistics.getInstance().push(liveProto);
            TeaPostLog.logProto(argEvent.name(),liveProto);
        }
    }

    /**
     * 直播入口
     */
    public static void logLiveEnterType(LiveProtos.Event argEvent, LiveProtos.EnterType argEnterType) {
        // The entry type goes onto the same live message as the event, and the event's name is the
        // log key.
        if (argEvent != null) {
            LiveProtos.LiveProto
                    liveProto = LiveProtos.LiveProto.newBuilder().setEvent(argEvent).setEnterType(argEnterType).build();
            BluedStatistics.getInstance().push(liveProto);
            TeaPostLog.logProto(argEvent.name(), liveProto);
        }
    }

    /**
     * 系统权限
     */
    public static void logSystemAuthority(SystemAuthorityProtos.Type argType,boolean argIsOpen) {
            // The event is fixed to SYSTEM_AUTHORITY, so callers supply only which permission it
            // is and whether it is open; with no guard, every call records.
            SystemAuthorityProtos.SystemAuthorityProto
                    systemAuthorityProto = SystemAuthorityProtos.SystemAuthorityProto.newBuilder()
                    .setEvent(SystemAuthorityProtos.Event.SYSTEM_AUTHORITY).setType(argType).setIsOpen(argIsOpen).build();
            BluedStatistics.getInstance().push(systemAuthorityProto);
            // The fixed event's name is the log key, so all permission records share one
            // TeaPostLog name and differ only by their fields.
            TeaPostLog.logProto(SystemAuthorityProtos.Event.SYSTEM_AUTHORITY.name(), systemAuthorityProto);
    }

    /**
     * vip
     */
    public static void logVipEvent(VipProtos.Event argEvent,VipProtos.Name name,VipProtos.PageVersion st) {
        // Name and page version are set straight from the arguments; only the event is guarded.
        if (argEvent != null) {
            VipProtos.VipProto
                    vipProto = VipProtos.VipProto.newBuilder().setEvent(argEvent).setName(name).setPageVersion(st).build();
            BluedStatistics.getInstance().push(vipProto);
            TeaPostLog.logProto(argEvent.name(), vipProto);
        }
    }

    /**
     * vip
     */
    public static void logVipFrom(VipProtos.Event argEvent,VipProtos.Name name,VipProtos.FromType type,VipProtos.PageVersion st) {
        if (argEvent != null) {
            // Same as logVipEvent but also records where the VIP page was reached from, so each
            // call carries four fields.
            VipProtos.VipProto
                    vipProto = VipProtos.VipProto.newBuilder().setEvent(argEvent).setName(name).setFrom(type).setPageVersion(st).build();
            BluedStatistics.getInstance().push(vipProto);
            TeaPostLog.logProto(argEvent.name(), vipProto);
        }
    }

    /**
     * vip
     */
    public static void logVipStealth(VipProtos.Event argEvent,VipProtos.StealthType type,boolean st) {
        if (argEvent != null) {
            // The boolean argument is stored in the message's isRange field, next to the stealth
            // type.
            VipProtos.VipProto
                    vipProto = VipProtos.VipProto.newBuilder().setEvent(argEvent).setStealthType(type).setIsRange(st).build();
            BluedStatistics.getInstance().push(vipProto);
            TeaPostLog.logProto(argEvent.name(), vipProto);
        }
    }

    /**
     * vip
     */
    public static void logVipVocativeType(VipProtos.Event argEvent,VipProtos.VocativeType argVocativeType) {
        if (argEvent != null) {
            // Records which vocative type the VIP event refers to, with only the event
            // null-checked.
            VipProtos.VipProto
                    vipProto = VipProtos.VipProto.newBuilder().setEvent(argEvent).setVocativeType(argVocativeType).build();
            BluedStatistics.getInstance().push(vipProto);
            TeaPostLog.logProto(argEvent.name(), vipProto);
        }
    }

    /**
     * 超级曝光
     */
    public static void logSuperExposeEvent(SuperExposeProtos.Event argEvent) {
        if (argEvent != null) {
            SuperExposeProtos.SuperExposeProto
                    superExposeProto = SuperExposeProtos.SuperExposeProto.newBuilder().setEvent(argEvent).build();
            // Unlike logSettingsEvent, this single-field event is logged as a full message through
            // logProto.
            BluedStatistics.getInstance().push(superExposeProto);
            TeaPostLog.logProto(argEvent.name(), superExposeProto);
        }
    }

    /**
     * 超级曝光气泡
     */
    public static void logSuperExposeBubble(SuperExposeProtos.Event argEvent, String id, long bubbleId) {
        if (argEvent != null) {
            SuperExposeProtos.SuperExposeProto
                    superExposeProto = SuperExposeProtos.SuperExposeProto.newBuilder().setEvent(argEvent).setId(id).setBubbleId(bubbleId).build();
            BluedStatistics.getInstance().push(superExposeProto);
            TeaPostLog.logProto(argEvent.name(), superExposeProto);
        }
    }

    /**
     * 消息页面次数
     */
    public static void logMessageEvent(MessageProtos.Event argEvent) {
        if (argEvent != null) {
            MessageProtos.MessageProto
                    messageProto = MessageProtos.MessageProto.newBuilder().setEvent(argEvent).build();
            BluedStatistics.getInstance().push(messageProto);
            // Even with only the event set, the whole message is handed to logProto.
            TeaPostLog.logProto(argEvent.name(),messageProto);
        }
    }

    /**
     * 消息页面筛选框类型
     */
    public static void logMessageScreenClick(MessageProtos.Event argEvent, MessageProtos.MsgScreenClickType argMsgScreenClickType) {
        if (argEvent != null) {
            // The chosen filter type goes with the event so the two are reported as one record.
            MessageProtos.MessageProto
                    messageProto = MessageProtos.MessageProto.newBuilder().setEvent(argEvent).setMsgScreenClickType(argMsgScreenClickType).build();
            BluedStatistics.getInstance().push(messageProto);
            TeaPostLog.logProto(argEvent.name(),messageProto);
        }
    }

    /**
     * 个人资料
     */
    public static void logPersonalProfileEvent(PersonalProfileProtos.Event argEvent) {
        if (argEvent != null) {
            // Built and logged in the same way as the message and vote events: one field, full
            // message to logProto.
            PersonalProfileProtos.PersonalProfileProto personalProfileProto = PersonalProfileProtos.PersonalProfileProto.newBuilder().setEvent(argEvent).build();
            BluedStatistics.getInstance().push(personalProfileProto);
            TeaPostLog.logProto(argEvent.name(), personalProfileProto);
        }
    }

    /**
     * 投票
     */
    public static void logVoteEvent(VoteProtos.Event argEvent) {
        if (argEvent != null) {
            VoteProtos.VoteProto voteProto = VoteProtos.VoteProto.newBuilder().setEvent(argEvent).build();
            // The vote message is pushed before TeaPostLog sees it, as in every method here.
            BluedStatistics.getInstance().push(voteProto);
            TeaPostLog.logProto(argEvent.name(), voteProto);
        }
    }
}
