// Stand-in for the app's API server api.server.example (the real host can't be reached). It speaks the
// ZAResponse JSON envelope and keeps real state in memory (accounts, SMS codes, tokens, registration steps, likes,
// matches, reports, uploaded files). It also stands in for the file cloud the app uploads photos to (COS_HOST).
// JDK only. Run: java stubs/server/ApiServer.java [--port 8099] [--state FILE] [--issued-days-ago N] [--im-port N] [--match-seconds N]
// The app's JVM uses it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8099), so requests
// arrive in absolute form (POST http://api.server.example/x.do); origin form (POST /x.do) works too.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

public final class ApiServer {
    static final String HOST = "api.server.example";
    static final String PAGES = "https://pages.example/m/pms/";
    static final long DAY_MS = 86_400_000L;
    static final long CODE_TTL_MS = 5 * 60_000L;
    static final int CODE_MAX_TRIES = 5;
    static final int TOKEN_DAYS = 14;
    static final int MAX_PHOTOS = 6;
    // The file cloud (cos/getCosSign.do, com.tencent.cos.COSClient): one bucket, served and uploaded to on COS_HOST.
    static final String COS_BUCKET = "meet", COS_APP_ID = "1000001", COS_REGION = "local";
    static final String COS_HOST = COS_BUCKET + "-" + COS_APP_ID + "." + COS_REGION + ".cos.example";
    static final long SIGN_MS = 3_600_000L; // an upload sign is good for an hour

    // Error codes: the first six are the app's own (CommonErrorCode, LoginErrorCode), so are the last two; the others are
    // chosen here.
    static final String E_LOGIN_INVALID = "-00003";   // no/unknown/expired token -> app broadcasts login_invalid
    static final String E_OTHER_DEVICE = "-00015";    // token replaced by a login elsewhere -> other_device_login
    static final String E_PARAMS = "-006";            // CommonErrorCode.ILLEGAL_PARAMS
    static final String E_CODE_WRONG = "-11406002";   // LoginErrorCode.LOGIN_MESSAGE_CODE_ERROR
    static final String E_CODE_INVALID = "-11406014"; // LoginErrorCode.LOGIN_MESSAGE_CODE_INVALID
    static final String E_NO_IM = "-1";
    static final String E_BAD_PHONE = "-11406001";
    static final String E_ONE_CLICK = "-11406020";
    static final String E_REG_STEP = "-11407001";
    static final String E_REG_VALUE = "-11407002";
    static final String E_UNDER_AGE = "-11407003";
    static final String E_PHOTO = "-11407004";
    static final String E_NO_USER = "-11409001";
    static final String E_RELATION = "-11410001";
    static final String E_NO_REWIND = "-11411001";
    // The app's own (BusinessErrorCode): RecommendPresenter sends the user to the pay pages on these two.
    static final String E_NOT_VIP = "-11412001";
    static final String E_NO_SUPER_LIKE = "-11408001";

    static final int SWIPES_FOR_SUPER_LIKE = 10; // behaviorStatus.swipe10
    static long MATCH_MS = DAY_MS;              // a match lasts 24 hours (--match-seconds N: N seconds)
    static final int NEW_USER_DAYS = 7;         // card label "new user"
    static final int LIKE_PAGE = 20;
    static final int MAX_PAGE_SIZE = 50;
    static final int FROM_RECOMMEND = 1, FROM_MESSAGE = 2; // report and greet sources (ReportService.kt, GreetServiceKt.kt)
    static final List<Integer> MAIL_TYPES = List.of(1, 3, 4, 6); // text, image, expression, Q&A (ExtendActivity)
    static final long EMOJI_VERSION = 1;
    static final List<String> EMOJIS = List.of("Smile", "Wave", "Heart", "Laugh", "Wink", "Coffee");
    static final List<String> QA_QUESTIONS = List.of("What does a perfect weekend look like for you?",
            "Which place would you love to travel to next?", "What is the best meal you have ever had?",
            "What song have you been playing on repeat lately?", "What is something you are proud of?",
            "Cats or dogs, and why?");
    static final int REMOVE_TIME_OUT = 1; // ProfileDialogPresenter.REMOVE_RELATION_TYPE_TIME_OUT
    static final Map<Integer, String> REMOVE_TYPES = items(2, "No longer interested", 3, "We don't get along",
            4, "Rude or offensive messages", 5, "Other");
    static final Map<Integer, String> REPORT_TYPES = items(1, "Fake profile or photos", 2, "Harassment or offensive content",
            3, "Scam or advertising", 4, "Under 18", 5, "Other");

    // ---------------------------------------------------------------- state

    static final class Account {
        long memberId, createdAt, currLocation;
        String phone, nickName = "", birthday = "", avatarPicId = "", longitude = "", latitude = "", getuiCid = "";
        int gender = -1, avatarStatus = 0, baseInfoFillStep = 0, tokenExpiredDay = TOKEN_DAYS, loginCount;
        boolean swipe10;
        int swipes, superLikes; // super-like stock: nothing adds any in this issue
        long lastPass;          // the last card passed, for a rewind
        String freeExtendDay = ""; // the day (yyyy-MM-dd) of the last free extension of a match
        final List<Photo> photos = new ArrayList<>();
        // Own profile (meet/mine): dictionary keys (-1 = not filled in), texts, answered questions, certification
        int height = -1, education = -1, sport = -1, animal = -1, drink = -1, smoke = -1;
        long hometown;
        String occupation = "", company = "", finishSchool = "", introduce = "", faceId = "";
        boolean certified;
        final Map<Long, Answer> answers = new LinkedHashMap<>(); // question id -> answer, in answer order
    }

    record Answer(String content, long at) {
    }

    /** One account's like (or pass) of another. */
    record Like(boolean like, boolean superLike, long at) {
    }

    /** A match of two accounts; times in ms. removedBy 0 = not removed. */
    static final class Relation {
        long id, a, b, start, end, removedBy;
        long extendedBy;   // who extended the match, 0 = nobody
        long readA, readB; // until when a and b have read the conversation (ms)
        int restarts, removeType;
        final List<Greeting> greetings = new ArrayList<>(); // the conversation: greetings first

        boolean has(long m) {
            return a == m || b == m;
        }

        long other(long m) {
            return m == a ? b : a;
        }

        /** Messages to {@code m} that {@code m} has not read. */
        int unread(long m) {
            long read = m == a ? readA : readB;
            return (int) greetings.stream().filter(g -> g.from() != m && g.at() > read).count();
        }

        void read(long m, long at) {
            if (m == a) readA = at;
            else readB = at;
        }

        boolean live() {
            return removedBy == 0 && now() < end;
        }
    }

    record Greeting(long from, String content, int mailType, long at) {
    }

    /** A video date: host invited guest for a time (ms); guestRespState 0 pending, 1 accepted, 2 refused. */
    static final class Dating {
        long id, host, guest, at;
        int guestRespState;
        String key = "";              // the channel key, issued when the host starts the date
        boolean hostIn, guestIn, guestReady, ended;

        long other(long m) {
            return m == host ? guest : host;
        }
    }

    /** A chat message the IM server replacement relayed (sid counts per conversation), as it told this server. */
    record ChatLine(long from, long to, long sid, int mailType, String content, long at) {
    }

    record Report(long reporter, long target, int type, String content, int source, long at) {
    }

    static final class Photo {
        String id, url, status = "1";
    }

    /** An upload sign from cos/getCosSign.do: who may put which names into which directory, until when. */
    static final class CosSign {
        long owner, expires;
        String directory;
        Set<String> names;
        boolean single; // the single-use sign: void after one upload
    }

    /** A stored file; its key is its path on COS_HOST. */
    record CosObject(long owner, byte[] bytes) {
    }

    static final class Token {
        long memberId, created, expires;
        String revoked; // null = live, "renewed", "other" (a newer login replaced it)
    }

    static final class SmsCode {
        String code;
        long expires;
        int triesLeft = CODE_MAX_TRIES;
    }

    final Map<String, Account> byPhone = new HashMap<>();
    final Map<Long, Account> byId = new HashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, SmsCode> codes = new HashMap<>(); // key phone#type; not persisted (5 minutes)
    final Map<Long, Map<Long, Like>> likes = new HashMap<>(); // who -> whom -> decision
    final Map<Long, Relation> relations = new LinkedHashMap<>();
    final List<Report> reports = new ArrayList<>();
    final List<ChatLine> chats = new ArrayList<>();          // not kept in --state, as the IM server keeps none
    final Map<String, Dating> datings = new HashMap<>();     // "low-high" member ids -> the pair's latest video date; not kept in --state
    long nextDatingId = 1;
    final Map<String, Long> chatRead = new HashMap<>();      // "reader-other" -> the last sid the reader has read
    static int imPort;
    static String imKey = "";
    final Map<Long, String> places = new HashMap<>(); // place names by code, from the app's dictionary
    final Map<String, CosSign> signs = new HashMap<>(); // not persisted (an hour)
    final Map<String, CosObject> objects = new LinkedHashMap<>();
    long nextMemberId = 10001, nextPhotoId = 1, nextRelationId = 1;
    final SecureRandom rnd = new SecureRandom();
    final Path stateFile;

    // ---------------------------------------------------------------- request plumbing

    static final class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One call: the parsed form, cookies, the caller's account (for session routes) and cookies to set. */
    static final class Call {
        final String path;
        final Map<String, String> form, cookies;
        final List<String> setCookies = new ArrayList<>();
        Account me;
        String token;

        Call(String path, Map<String, String> form, Map<String, String> cookies) {
            this.path = path;
            this.form = form;
            this.cookies = cookies;
        }

        /** A required, non-blank field. */
        String str(String key) {
            String v = form.get(key);
            if (v == null || v.isBlank()) throw new ApiError(E_PARAMS, "Missing parameter: " + key);
            return v.trim();
        }

        long num(String key, String code, String message) {
            try {
                return Long.parseLong(str(key));
            } catch (NumberFormatException e) {
                throw new ApiError(code, message);
            }
        }
    }

    interface Handler {
        Object handle(Call c);
    }

    record Route(boolean session, Handler handler) {
    }

    final Map<String, Route> routes = new HashMap<>();

    void on(String path, boolean session, Handler h) {
        routes.put(strip(path), new Route(session, h));
    }

    // ---------------------------------------------------------------- endpoints

    void routes() {
        // App start and session: splash/service/AppConfigService, login/service/LoginService
        on("config/appconfig.do", true, c -> appConfig(c.me));
        on("config/flashconfig.do", false, c -> obj("flashUrl", null));
        on("account/sendMessageCode.do", false, this::sendMessageCode);
        on("account/messageLogin.do", false, this::messageLogin);
        on("account/oneclickFlashLogin.do", false, c -> {
            c.str("accessToken");
            throw new ApiError(E_ONE_CLICK, "One-click login is not available (no carrier service), please log in with an SMS code");
        });
        on("account/renewLogin.do", true, this::renewLogin);
        on("member/setup/aboutUs", false, c -> obj("serviceAgreement", PAGES + "agreement/index.html",
                "privacyPolicy", PAGES + "privacy/index.html", "sdk", PAGES + "sdk/index.html"));
        // Registration: register/service/RegisterService, common/media_manager/service/MediaService
        on("baseInfo/baseInfoFill.do", true, this::baseInfoFill);
        on("baseInfo/getPhotos.do", true, c -> photoAnswer(c.me, 0, 0, false));
        on("baseInfo/addPhotos.do", true, this::addPhotos);
        on("cos/getCosSign.do", true, this::cosSign);
        on("member/action/report", true, this::memberActionReport);
        // Telemetry and IM
        on("log/logToReport.do", false, c -> {
            System.out.println("telemetry statistics reportDatas=" + c.str("reportDatas"));
            return obj();
        });
        // IM (common/framework/im/api/IMConnectService): the IM server replacement (ImServer.java) this one started
        on("im/getAvailableServer.do", true, c -> {
            if (imPort == 0) throw new ApiError(E_NO_IM, "no IM server");
            return obj("ipList", List.of(InetAddress.getLoopbackAddress().getHostAddress()), "port", imPort,
                    "secritKey", imKey, "serverName", "stub-im");
        });
        // Chat screen (P2PChatService, MessageService, QAService)
        on("message/getChatInfo", true, this::chatInfo);
        on("message/emojiList", true, c -> obj("version", EMOJI_VERSION, "emojiList", emojiList()));
        on("messageQuestion/getQuestion", true, this::questions);
        // Asked by the IM server replacement only: who a token belongs to, and each message and read receipt it relays
        on("im/checkLogin.do", true, c -> obj("memberId", c.me.memberId));
        on("im/chatNotify.do", false, c -> {
            imCaller(c);
            chats.add(new ChatLine(c.num("from", E_PARAMS, "from"), c.num("to", E_PARAMS, "to"), c.num("sid", E_PARAMS, "sid"),
                    (int) c.num("mailType", E_PARAMS, "mailType"), c.form.getOrDefault("content", ""), c.num("at", E_PARAMS, "at")));
            return obj();
        });
        on("im/readNotify.do", false, c -> {
            imCaller(c);
            long reader = c.num("reader", E_PARAMS, "reader"), other = c.num("other", E_PARAMS, "other");
            chatRead.merge(reader + "-" + other, c.num("sid", E_PARAMS, "sid"), Math::max);
            Relation r = relationOf(reader, other);
            if (r != null) r.read(reader, now()); // the greetings are the chat's first messages
            return obj();
        });
        // Video dates between two matches: meet/message/ui/video/api/VideoChatService, live/p2p_video/LiveP2pVideoService
        on("videoDating/invite", true, this::datingInvite);
        on("videoDating/getInfo", true, this::datingInfo);
        on("videoDating/respond", true, this::datingRespond);
        on("videoDating/join", true, this::datingJoin);
        on("videoDating/ready", true, this::datingReady);
        on("videoDating/start", true, this::datingStart);
        on("videoDating/leave", true, this::datingLeave);
        on("videoDating/end", true, this::datingEnd);
        // Recommendations and likes: recommend/api/RecommendService, recommend/ui/like/service/LikeService
        on("recommend/getRecommendIds.do", true, this::recommendIds);
        on("recommend/getRecommendDetail.do", true, c -> recommendDetail(c.me, member(c, "objectId")));
        on("like/saveLikeStatusAndMatch", true, this::saveLike);
        on("like/turnBackUnlikeStatus", true, this::turnBack);
        on("superLike/send", true, this::superLike);
        on("like/likeIcon", true, this::likeIcon);
        on("like/list", true, this::likeList);
        // Matches, reports, greetings, albums: MessageService, ReportService, GreetService, media/preview MediaService
        on("relation/getDetail", true, this::relationDetail);
        on("relation/restartRelation", true, this::restartRelation);
        on("relation/getRemoveType", true, c -> obj("removeTypes", typeList(REMOVE_TYPES)));
        on("relation/removeRelation", true, this::removeRelation);
        on("report/getReportType.do", true, c -> {
            source(c);
            return obj("reportTypes", typeList(REPORT_TYPES), "title", "Why are you reporting this person?",
                    "addContent", "Your report is anonymous");
        });
        on("report/userReport.do", true, this::userReport);
        on("message/greet", true, this::greet);
        // The message tab and the first-contact page: meet/message/api/MessageService
        on("message/queryMessageList", true, this::messageList);
        on("message/getPageInfo", true, this::pageInfo);
        on("relation/list", true, this::relationList);
        on("relation/getExtendInfo", true, this::extendInfo);
        on("relation/extendTime", true, this::extendTime);
        on("photo/getPhotoList.do", true, this::photoList);
        // Main screen footer (meet/main/api/MainService): the caller's unread messages in the conversations and chats
        on("statusInfo/getFootTabStatusInfo", true, c -> obj("msgCount", conversations(c.me).stream()
                .mapToInt(r -> r.unread(c.me.memberId)).sum() + unreadChats(c.me.memberId)));
        // Products and payments: meet/pay/common/service/PayService, business/framework/pay/service/PayService
        on("product/list", true, this::productList);
        on("payment/hasPayInTime", true, this::hasPayInTime);
        on("payment/createCommonOrder", true, this::createOrder);
        // The pay provider's notice that an order was paid (Alipay's and WeChat's servers call it; the app never does)
        on("payment/notify", false, this::payNotify);
        // The own profile, photos, questions and account settings: meet/mine/service/MineService
        on("profile/getMainProfiles.do", true, c -> mainProfiles(c.me));
        on("profile/getEditProfile.do", true, c -> editProfile(c.me));
        on("profile/updateProfile.do", true, this::updateProfile);
        on("profile/getPhotos.do", true, c -> myPhotos(c.me));
        on("profile/deletePhoto.do", true, this::deletePhoto);
        on("profile/switchPhoto.do", true, this::switchPhoto);
        on("profile/questionList.do", true, c -> questionList(c.me));
        on("profile/answerQuestion.do", true, this::answerQuestion);
        on("profile/deleteQuestion.do", true, this::deleteQuestion);
        on("profile/getCollegeList.do", true, this::collegeList);
        on("account/sendChangePhoneCode.do", true, this::sendChangePhoneCode);
        on("account/changePhone.do", true, this::changePhone);
        on("account/logout.do", true, c -> {
            tokens.get(c.token).revoked = "logout";
            return obj();
        });
        on("account/logoff.do", true, this::logoff);
        // Real-person certification: meet/certification/net/CertificationService
        on("verify/submit.do", true, this::verifySubmit);
        on("verify/faceVerifyComplete.do", true, this::faceVerifyComplete);
    }

    /** Only the IM server replacement, which knows the key, tells of messages. */
    void imCaller(Call c) {
        if (!imKey.equals(c.form.get("key"))) throw new ApiError(E_PARAMS, "Not the IM server");
    }

    /** Chat messages from others that {@code m} has not read yet. */
    long unreadChats(long m) {
        return chats.stream().filter(l -> l.to() == m && l.sid() > chatRead.getOrDefault(m + "-" + l.from(), 0L)).count();
    }

    /** Chat messages from {@code other} that {@code m} has not read yet. */
    long unreadChats(long m, long other) {
        return chats.stream().filter(l -> l.to() == m && l.from() == other && l.sid() > chatRead.getOrDefault(m + "-" + other, 0L)).count();
    }

    /** The latest chat message of the match's two members, or null. */
    ChatLine lastChat(Relation r) {
        ChatLine last = null;
        for (ChatLine l : chats) {
            if ((l.from() == r.a && l.to() == r.b || l.from() == r.b && l.to() == r.a) && (last == null || l.at() >= last.at())) last = l;
        }
        return last;
    }

    /** When the conversation last had a message: its last greeting or chat message. */
    long lastAt(Relation r) {
        ChatLine l = lastChat(r);
        return Math.max(last(r).at(), l == null ? 0 : l.at());
    }

    /** The chat's header: the other's name and avatar, and the match (2, with its time left) or, once both have written
     *  or without a live match, 3 (as videoDating/getInfo). */
    Object chatInfo(Call c) {
        Account other = member(c, "objectId");
        Relation r = relationOf(c.me.memberId, other.memberId);
        boolean live = r != null && r.live();
        return obj("objectId", other.memberId, "memberAvatar", avatar(c.me), "objectAvatar", avatar(other),
                "objectNickname", other.nickName, "remainTime", live ? (r.end - now()) / 1000 : 0,
                "endTime", live ? r.end / 1000 : 0, "relationStatus", live && !twoWay(c.me.memberId, other.memberId) ? 2 : 3, "relationId", r == null ? 0 : r.id);
    }

    // ---------------------------------------------------------------- video dates

    static final String AGORA_APP_ID = "stub-agora-app";
    static final long DATING_WAIT_S = 300; // how long one side waits in the room for the other (seconds)

    static String pair(long x, long y) {
        return Math.min(x, y) + "-" + Math.max(x, y);
    }

    /** Both have written to each other (greetings or chat messages): the match holds, and they may date (status 3). */
    boolean twoWay(long x, long y) {
        Relation r = relationOf(x, y);
        if (r == null || r.removedBy != 0) return false;
        return wrote(r, x, y) && wrote(r, y, x);
    }

    boolean wrote(Relation r, long from, long to) {
        return r.greetings.stream().anyMatch(g -> g.from() == from)
                || chats.stream().anyMatch(l -> l.from() == from && l.to() == to);
    }

    /** The pair's date that is not over (refused or ended ones are). */
    Dating openDating(long x, long y) {
        Dating d = datings.get(pair(x, y));
        return d == null || d.ended || d.guestRespState == 2 ? null : d;
    }

    Object datingInvite(Call c) {
        Account other = other(c, "objectId");
        long day = c.num("dayOffset", E_PARAMS, "Invalid parameter: dayOffset");
        long hour = c.num("hour", E_PARAMS, "Invalid parameter: hour");
        long minute = c.num("minute", E_PARAMS, "Invalid parameter: minute");
        if (day < 0 || day > 1 || hour < 0 || hour > 23 || minute < 0 || minute > 59) throw new ApiError(E_PARAMS, "Invalid time");
        if (!twoWay(c.me.memberId, other.memberId)) throw new ApiError(E_RELATION, "You can invite a match to a video date once you have both written");
        if (openDating(c.me.memberId, other.memberId) != null) throw new ApiError(E_RELATION, "You already have a video date with " + other.nickName);
        Dating d = new Dating();
        d.id = nextDatingId++;
        d.host = c.me.memberId;
        d.guest = other.memberId;
        d.at = LocalDate.now().plusDays(day).atTime((int) hour, (int) minute).atZone(java.time.ZoneId.systemDefault())
                .toInstant().toEpochMilli();
        datings.put(pair(d.host, d.guest), d);
        return obj();
    }

    /** VideoChatInfoEntity: the relation (3 when they may date) and the date as the caller sees it (DatingInfo). */
    Object datingInfo(Call c) {
        Account other = member(c, "objectId");
        long me = c.me.memberId;
        Relation r = relationOf(me, other.memberId);
        int status = twoWay(me, other.memberId) ? 3 : r != null && r.live() ? 2 : 0;
        Dating d = datings.get(pair(me, other.memberId));
        // a refused invitation shows once to the one who sent it, then the pair has no date; an ended date shows to nobody
        if (d == null || d.ended || d.guestRespState == 2 && me != d.host) return obj("relationStatus", status, "datingInfo", null);
        if (d.guestRespState == 2) datings.remove(pair(me, other.memberId));
        boolean host = me == d.host, accepted = d.guestRespState == 1;
        String info = d.guestRespState == 2 ? other.nickName + " declined your video date"
                : !accepted ? host ? "Video date invitation sent to " + other.nickName : other.nickName + " invites you to a video date"
                : now() >= d.at ? "Your video date with " + other.nickName + " is on, tap to join"
                : "Video date with " + other.nickName;
        LocalDateTime at = LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(d.at), java.time.ZoneId.systemDefault());
        String day = at.toLocalDate().equals(LocalDate.now()) ? "Today" : at.toLocalDate().equals(LocalDate.now().plusDays(1)) ? "Tomorrow"
                : at.toLocalDate().toString();
        return obj("relationStatus", status, "datingInfo", obj("afterDatingTime", accepted && now() >= d.at, "showInfo", info,
                "showTime", day + " " + at.toLocalTime().withSecond(0).withNano(0), "appId", AGORA_APP_ID,
                "guestRespState", d.guestRespState, "hostId", d.host, "guestId", d.guest,
                "channelName", accepted ? "dating-" + d.id : null, "token", d.key.isEmpty() ? null : d.key));
    }

    /** The invited one answers: 1 accept, 2 refuse. */
    Object datingRespond(Call c) {
        Account other = member(c, "objectId");
        long state = c.num("inviteeRespState", E_PARAMS, "Invalid parameter: inviteeRespState");
        if (state != 1 && state != 2) throw new ApiError(E_PARAMS, "Invalid parameter: inviteeRespState");
        Dating d = openDating(c.me.memberId, other.memberId);
        if (d == null || d.guest != c.me.memberId || d.guestRespState != 0) throw new ApiError(E_RELATION, "There is no invitation to answer");
        d.guestRespState = (int) state;
        return obj();
    }

    // IM notifications of a date (live/p2p_video/P2PVideoBaseActivity): 104 started (P2pVideoConfig), 105 the other's
    // state (ReadyInfo), 106 over (EndInfo)
    static final int NOTICE_START = 104, NOTICE_READY = 105, NOTICE_END = 106;

    /** Hands the IM server replacement a notification for {@code to}, delivered when {@code to} is online. */
    void notice(long to, int code, Object content) {
        toIm(8, obj("key", imKey, "to", to, "code", code, "content", json(content)));
    }

    /** Tells the other side of the date how the caller stands: 1 in the room, 2 gone, 3 ready. */
    void noticeState(Dating d, long who, int state) {
        String name = byId.get(who).nickName;
        notice(d.other(who), NOTICE_READY, obj("readyState", state, "readyInfo", state == 1 ? name + " is here"
                : state == 3 ? name + " is ready" : name + " has left the room", "waitingTime", 0));
    }

    /** The caller's accepted date, named by its host and guest. */
    Dating myDating(Call c, long host, long guest) {
        Dating d = openDating(host, guest);
        if (d == null || d.host != host || d.guest != guest || d.guestRespState != 1
                || c.me.memberId != host && c.me.memberId != guest) throw new ApiError(E_RELATION, "There is no such video date");
        return d;
    }

    /** The caller enters the room at or after the date's time; answers the other's state (0 away, 1 in, 3 ready), the
     *  time to wait for them, and the channel and its key. */
    Object datingJoin(Call c) {
        Dating d = myDating(c, c.num("hostId", E_PARAMS, "Invalid parameter: hostId"), c.num("guestId", E_PARAMS, "Invalid parameter: guestId"));
        if (now() < d.at) throw new ApiError(E_RELATION, "Your video date has not begun yet");
        boolean host = c.me.memberId == d.host;
        if (host) d.hostIn = true;
        else d.guestIn = true;
        boolean otherIn = host ? d.guestIn : d.hostIn;
        int state = !otherIn ? 0 : host && d.guestReady ? 3 : 1;
        String name = byId.get(d.other(c.me.memberId)).nickName;
        noticeState(d, c.me.memberId, 1);
        return obj("readyState", state, "readyInfo", state == 0 ? name + " has not come in yet" : state == 1 ? name + " is here" : name + " is ready",
                "waitingTime", DATING_WAIT_S, "channelName", "dating-" + d.id, "token", d.key.isEmpty() ? null : d.key);
    }

    /** The guest, in the room, is ready for the host to start. */
    Object datingReady(Call c) {
        Dating d = myDating(c, c.num("hostId", E_PARAMS, "Invalid parameter: hostId"), c.me.memberId);
        if (!d.guestIn) throw new ApiError(E_RELATION, "Join the video date first");
        d.guestReady = true;
        noticeState(d, d.guest, 3);
        return obj();
    }

    /** The host, in the room, starts the date with the ready guest: the channel key is issued. */
    Object datingStart(Call c) {
        Dating d = myDating(c, c.me.memberId, c.num("guestId", E_PARAMS, "Invalid parameter: guestId"));
        if (!d.hostIn) throw new ApiError(E_RELATION, "Join the video date first");
        if (!d.guestIn || !d.guestReady) throw new ApiError(E_RELATION, byId.get(d.guest).nickName + " is not ready yet");
        // The key is random hex, unlike an Agora token, which is built from the project's app ID
        // and app certificate.
        if (d.key.isEmpty()) d.key = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
        for (long m : new long[]{d.host, d.guest}) notice(m, NOTICE_START, obj("token", d.key, "chatTime", 0));
        return obj();
    }

    /** The caller leaves the room: before the host started, the date stays open to come back to; after, it is over. */
    Object datingLeave(Call c) {
        Dating d = myDating(c, c.num("hostId", E_PARAMS, "Invalid parameter: hostId"), c.num("guestId", E_PARAMS, "Invalid parameter: guestId"));
        if (c.me.memberId == d.host) d.hostIn = false;
        else d.guestIn = d.guestReady = false;
        if (!d.key.isEmpty()) return datingEnd(c);
        noticeState(d, c.me.memberId, 2);
        return obj();
    }

    /** Either side ends the date, for both. */
    Object datingEnd(Call c) {
        Dating d = myDating(c, c.num("hostId", E_PARAMS, "Invalid parameter: hostId"), c.num("guestId", E_PARAMS, "Invalid parameter: guestId"));
        d.ended = true;
        d.hostIn = d.guestIn = false;
        notice(d.other(c.me.memberId), NOTICE_END, obj("toast", c.me.nickName + " ended the video date"));
        return obj("toast", "Your video date has ended");
    }

    /** The sticker catalogue (ExpressionEntity); its pictures are served here (emoji()). */
    static List<Object> emojiList() {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < EMOJIS.size(); i++) {
            list.add(obj("emojiId", i + 1, "name", EMOJIS.get(i), "emojiUrl", "http://" + HOST + "/emoji/" + (i + 1) + ".png"));
        }
        return list;
    }

    /** Three questions of the Q&A game the caller has not been given yet (questionIds); from the start again when none are left. */
    Object questions(Call c) {
        List<Long> asked = new ArrayList<>();
        for (String part : c.form.getOrDefault("questionIds", "").replaceAll("[\\[\\] ]", "").split(",")) {
            if (part.matches("\\d+")) asked.add(Long.parseLong(part));
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < QA_QUESTIONS.size() && list.size() < 3; i++) {
            if (!asked.contains(i + 1L)) list.add(obj("questionId", i + 1L, "question", QA_QUESTIONS.get(i)));
        }
        boolean reset = list.isEmpty();
        for (int i = 0; reset && i < 3; i++) list.add(obj("questionId", i + 1L, "question", QA_QUESTIONS.get(i)));
        return obj("questions", list, "reset", reset);
    }

    Object appConfig(Account a) {
        return obj("memberId", a.memberId, "gender", a.gender, "behaviorStatus", obj("swipe10", a.swipe10),
                "avatarStatus", a.avatarStatus, "baseInfoFillStep", a.baseInfoFillStep, "needVerifyPhoto", false,
                "tokenExpiredDay", a.tokenExpiredDay, "vip", vip(a), "firstLogin", a.loginCount <= 1);
    }

    /** VIP while a confirmed VIP purchase lasts (payment/notify); nothing else turns it on. */
    boolean vip(Account a) {
        return vipUntil(a) > now();
    }

    Object sendMessageCode(Call c) {
        String phone = phone(c);
        long type = c.num("type", E_PARAMS, "Invalid parameter: type");
        if (type < 0) throw new ApiError(E_PARAMS, "Invalid parameter: type");
        sendCode(phone, type);
        return obj();
    }

    void sendCode(String phone, long type) {
        SmsCode sc = new SmsCode();
        // The code is only printed to this console; no SMS goes out.
        sc.code = String.format("%04d", rnd.nextInt(10_000));
        sc.expires = now() + CODE_TTL_MS;
        codes.put(phone + "#" + type, sc); // a new code replaces any earlier one
        System.out.println("SMS code for " + phone + ": " + sc.code);
    }

    Object messageLogin(Call c) {
        String phone = phone(c);
        checkCode(phone + "#0", c.str("messageCode"));
        Account a = byPhone.get(phone);
        boolean isNew = a == null;
        if (isNew) {
            a = new Account();
            a.memberId = nextMemberId++;
            a.phone = phone;
            a.createdAt = now();
            byPhone.put(phone, a);
            byId.put(a.memberId, a);
            System.out.println("new account " + a.memberId + " for " + phone);
        }
        a.loginCount++;
        for (Token t : tokens.values()) {
            if (t.memberId == a.memberId && t.revoked == null) t.revoked = "other";
        }
        issueToken(c, a);
        return obj("isNewUser", isNew);
    }

    /** An SMS code sent for phone#type: right, unexpired, single use; wrong tries are counted. */
    void checkCode(String key, String code) {
        SmsCode sc = codes.get(key);
        if (sc == null || now() > sc.expires) {
            codes.remove(key);
            throw new ApiError(E_CODE_INVALID, "The verification code is no longer valid, please request a new one");
        }
        if (!sc.code.equals(code)) {
            if (--sc.triesLeft <= 0) codes.remove(key);
            throw new ApiError(E_CODE_WRONG, "Wrong verification code");
        }
        codes.remove(key); // single use
    }

    Object renewLogin(Call c) {
        tokens.get(c.token).revoked = "renewed";
        issueToken(c, c.me);
        return obj();
    }

    /** --issued-days-ago N: tokens are issued as if N days ago, for trying the app's renewal of an ageing session. */
    static int issuedDaysAgo;

    void issueToken(Call c, Account a) {
        long t = now() - issuedDaysAgo * DAY_MS;
        String value = a.memberId + "." + t + "." + Long.toHexString(rnd.nextLong() & Long.MAX_VALUE);
        Token tk = new Token();
        tk.memberId = a.memberId;
        tk.created = t;
        tk.expires = t + a.tokenExpiredDay * DAY_MS;
        tokens.put(value, tk);
        tokens.values().removeIf(x -> x.expires < t); // forget dead tokens
        c.setCookies.add("token=" + value + "; Domain=" + HOST + "; Path=/; Max-Age=" + Math.max(0, (tk.expires - now()) / 1000));
    }

    /** RegisterActivity steps: 1 nickName, 2 sex, 3 birthday, 4 currLocation, 5 picId; nextStep 10 = done. */
    Object baseInfoFill(Call c) {
        Account a = c.me;
        long step = c.num("fillStep", E_PARAMS, "Invalid parameter: fillStep");
        if (step < 1 || step > 5) throw new ApiError(E_REG_STEP, "Unknown registration step " + step);
        if (a.baseInfoFillStep >= 5 && step != 5) throw new ApiError(E_REG_STEP, "Registration is already complete");
        if (step > a.baseInfoFillStep + 1) {
            throw new ApiError(E_REG_STEP, "Please complete step " + (a.baseInfoFillStep + 1) + " first");
        }
        switch ((int) step) {
            case 1 -> {
                a.nickName = nickName(c.str("nickName"));
            }
            case 2 -> {
                long sex = c.num("sex", E_REG_VALUE, "Please choose male or female");
                if (sex != 0 && sex != 1) throw new ApiError(E_REG_VALUE, "Please choose male or female");
                a.gender = (int) sex;
            }
            case 3 -> a.birthday = birthday(c.str("birthday")).toString();
            case 4 -> {
                long city = c.num("currLocation", E_REG_VALUE, "Please choose your city");
                if (city <= 0) throw new ApiError(E_REG_VALUE, "Please choose your city");
                a.currLocation = city;
            }
            default -> {
                String picId = c.str("picId");
                Photo p = a.photos.stream().filter(x -> x.id.equals(picId)).findFirst()
                        .orElseThrow(() -> new ApiError(E_PHOTO, "That photo is not in your album, please upload it first"));
                a.photos.remove(p);
                a.photos.add(0, p); // the avatar takes the first slot
                a.avatarPicId = picId;
                a.avatarStatus = 1; // no moderation here: accepted at once
            }
        }
        a.baseInfoFillStep = (int) Math.max(a.baseInfoFillStep, step);
        return obj("nextStep", a.baseInfoFillStep >= 5 ? 10 : a.baseInfoFillStep + 1);
    }

    static String nickName(String name) {
        int n = name.codePointCount(0, name.length());
        if (n > 8 || name.codePoints().anyMatch(Character::isISOControl)) {
            throw new ApiError(E_REG_VALUE, "The nickname must be 1 to 8 characters");
        }
        return name;
    }

    /** The app sends epoch millis of a local midnight; yyyy-MM-dd (strict calendar, 1-2 digit month/day) is accepted too. */
    static LocalDate birthday(String s) {
        LocalDate d;
        if (s.matches("-?\\d{1,15}")) {
            // +12 h then floor to a UTC day gives the intended date for any zone from UTC-12 to UTC+12.
            d = LocalDate.ofEpochDay(Math.floorDiv(Long.parseLong(s) + DAY_MS / 2, DAY_MS));
        } else {
            try {
                if (!s.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) throw new IllegalArgumentException(s);
                d = LocalDate.parse(s, DateTimeFormatter.ofPattern("uuuu-M-d").withResolverStyle(ResolverStyle.STRICT));
            } catch (Exception e) {
                throw new ApiError(E_REG_VALUE, "The birthday must be a valid date (yyyy-MM-dd)");
            }
        }
        LocalDate today = LocalDate.now();
        int age = d.isAfter(today) ? -1 : Period.between(d, today).getYears();
        if (age < 0 || age > 120) throw new ApiError(E_REG_VALUE, "Please enter your real birthday");
        if (age < 18) throw new ApiError(E_UNDER_AGE, "You must be at least 18 years old");
        return d;
    }

    Object addPhotos(Call c) {
        Account a = c.me;
        List<String> urls = new ArrayList<>();
        for (String u : c.str("photoUrl").split(",")) {
            if (!u.isBlank()) urls.add(photoUrl(a, u.trim()));
        }
        if (urls.isEmpty()) throw new ApiError(E_PARAMS, "Missing parameter: photoUrl");
        if (a.photos.size() + urls.size() > MAX_PHOTOS) {
            throw new ApiError(E_PHOTO, "An album holds at most " + MAX_PHOTOS + " photos");
        }
        boolean first = a.photos.isEmpty();
        for (String u : urls) {
            Photo p = new Photo();
            p.id = String.valueOf(nextPhotoId++);
            p.url = u;
            a.photos.add(p);
        }
        if (a.avatarStatus == 2) { // no avatar (UploadAvatarInterceptActivity asks for one): the first new photo is it
            Photo p = a.photos.remove(a.photos.size() - urls.size());
            a.photos.add(0, p);
            a.avatarPicId = p.id;
            a.avatarStatus = 1; // no moderation here: accepted at once
            first = true;
        }
        return photoAnswer(a, 1, urls.size(), first);
    }

    /** A name from cos/getCosSign.do that the caller has uploaded stands for the URL it is served at; a full URL is kept. */
    String photoUrl(Account a, String u) {
        if (u.matches("(?i)https?://\\S+")) return u;
        for (Map.Entry<String, CosObject> e : objects.entrySet()) {
            if (e.getValue().owner() == a.memberId && e.getKey().endsWith("/" + u)) return "http://" + COS_HOST + "/" + e.getKey();
        }
        throw new ApiError(E_PHOTO, "That photo has not been uploaded: " + u);
    }

    /** CosSign: where to upload one file per suffix (".jpg,.png"), under a fresh name each, and the signs for it. */
    Object cosSign(Call c) {
        long type = c.num("type", E_PARAMS, "Invalid parameter: type");
        if (type < 1) throw new ApiError(E_PARAMS, "Invalid parameter: type");
        List<String> names = new ArrayList<>();
        for (String suffix : c.str("suffixs").split(",")) {
            if (suffix.isBlank()) continue;
            if (!suffix.trim().matches("\\.[A-Za-z0-9]{1,8}")) throw new ApiError(E_PARAMS, "Invalid file suffix: " + suffix);
            names.add(Long.toHexString(rnd.nextLong() & Long.MAX_VALUE) + Long.toHexString(now()) + suffix.trim());
        }
        if (names.isEmpty()) throw new ApiError(E_PARAMS, "Missing parameter: suffixs");
        String directory = type + "/" + c.me.memberId;
        // The chat and the first-contact page make a file's address as domain + directory + name
        return obj("region", COS_REGION, "bucket", COS_BUCKET, "directory", directory + "/", "domain", "http://" + COS_HOST + "/",
                "appID", COS_APP_ID, "sign", newSign(c.me, directory, names, false),
                "singleSign", newSign(c.me, directory, names, true), "nameList", names);
    }

    String newSign(Account a, String directory, List<String> names, boolean single) {
        CosSign s = new CosSign();
        s.owner = a.memberId;
        s.expires = now() + SIGN_MS;
        s.directory = directory;
        s.names = Set.copyOf(names);
        s.single = single;
        // The sign is a random value that counts only while it is kept in signs and unexpired,
        // unlike a Tencent COS sign, which is an HMAC-SHA1 built from the account's secret key
        // that COS checks by recomputing it.
        String value = Long.toHexString(rnd.nextLong() & Long.MAX_VALUE) + Long.toHexString(rnd.nextLong() & Long.MAX_VALUE);
        signs.values().removeIf(x -> x.expires < now());
        signs.put(value, s);
        return value;
    }

    /**
     * The file cloud on COS_HOST: PUT /directory/name stores the body if the Authorization sign allows that name
     * (x-cos-sha1, if sent, must match the body; x-cos-insert-only 1 refuses to overwrite) and answers
     * {code, msg, access_url, source_url}; GET /directory/name serves the stored bytes.
     */
    void cos(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        int status = 200;
        String outcome, answer = null;
        synchronized (this) {
            CosObject o = objects.get(path);
            if (method.equals("GET") || method.equals("HEAD")) {
                if (o == null) {
                    send(ex, 404, "text/plain", "No such file: /" + path + "\n", List.of());
                    log(method, COS_HOST, path, "404");
                    return;
                }
                ex.getResponseHeaders().set("Content-Type", contentType(path));
                ex.sendResponseHeaders(200, method.equals("HEAD") ? -1 : o.bytes().length);
                try (OutputStream os = ex.getResponseBody()) {
                    if (method.equals("GET")) os.write(o.bytes());
                }
                log(method, COS_HOST, path, "200 " + o.bytes().length + " bytes");
                return;
            }
            String value = ex.getRequestHeaders().getFirst("Authorization");
            CosSign s = value == null ? null : signs.get(value);
            int slash = path.lastIndexOf('/');
            String sha = ex.getRequestHeaders().getFirst("x-cos-sha1");
            if (!method.equals("PUT")) {
                status = 405;
                outcome = "Use PUT to upload";
            } else if (s == null || now() > s.expires) {
                status = 403;
                outcome = "Unknown or expired sign";
            } else if (slash < 0 || !path.substring(0, slash).equals(s.directory) || !s.names.contains(path.substring(slash + 1))) {
                status = 403;
                outcome = "The sign does not cover /" + path;
            } else if (sha != null && !sha.equalsIgnoreCase(sha1(body))) {
                status = 400;
                outcome = "The file does not match its SHA-1";
            } else if (o != null && "1".equals(ex.getRequestHeaders().getFirst("x-cos-insert-only"))) {
                status = 409;
                outcome = "The file exists";
            } else {
                if (s.single) signs.remove(value);
                objects.put(path, new CosObject(s.owner, body));
                String url = "http://" + COS_HOST + "/" + path;
                answer = json(obj("code", 0, "msg", "ok", "access_url", url, "source_url", url));
                outcome = "member " + s.owner + ": stored " + body.length + " bytes, sha1 " + sha1(body);
                save();
            }
        }
        if (answer == null) answer = json(obj("code", -status, "msg", outcome));
        send(ex, status, "application/json;charset=utf-8", answer, List.of());
        log(method, COS_HOST, path, status + " " + outcome);
    }

    static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".webp")) return "image/webp";
        return "application/octet-stream";
    }

    static String sha1(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** UploadPhotoEntity: the whole album, indexes 0..5 in album order. */
    Map<String, Object> photoAnswer(Account a, int type, int saved, boolean isAvatar) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < a.photos.size(); i++) {
            Photo p = a.photos.get(i);
            list.add(obj("index", i, "id", p.id, "photoUrl", p.url, "picStatus", p.status));
        }
        return obj("type", type, "saveCount", saved, "isAvatar", isAvatar, "failCount", 0, "photos", list);
    }

    Object memberActionReport(Call c) {
        String lon = c.form.getOrDefault("longitude", ""), lat = c.form.getOrDefault("latitude", "");
        if (!coordinate(lon, 180) || !coordinate(lat, 90)) throw new ApiError(E_PARAMS, "Invalid location");
        if (!lon.isBlank()) c.me.longitude = lon.trim();
        if (!lat.isBlank()) c.me.latitude = lat.trim();
        String cid = c.form.get("getuiCid");
        if (cid != null && !cid.isBlank()) c.me.getuiCid = cid.trim();
        return obj();
    }

    static boolean coordinate(String s, double limit) {
        if (s.isBlank()) return true;
        try {
            double v = Double.parseDouble(s.trim());
            return Math.abs(v) <= limit;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- recommendations, likes, matches

    /** Registered accounts of the other sex the caller has not liked, passed, matched or reported; updateTime/leftRecommendTime: next midnight. */
    Object recommendIds(Call c) {
        Account me = c.me;
        List<Long> ids = new ArrayList<>();
        for (Account a : byId.values()) {
            if (a != me && a.baseInfoFillStep >= 5 && a.gender != me.gender && decision(me.memberId, a.memberId) == null
                    && relationOf(me.memberId, a.memberId) == null && !reported(me.memberId, a.memberId)) {
                ids.add(a.memberId);
            }
        }
        ids.sort(null);
        LocalDateTime next = LocalDate.now().plusDays(1).atStartOfDay();
        return obj("list", ids, "updateTime", next.format(DateTimeFormatter.ofPattern("HH:mm")),
                "leftRecommendTime", Duration.between(LocalDateTime.now(), next).toMillis());
    }

    /** RecommendEntity of one account, as the caller sees it. */
    Object recommendDetail(Account me, Account a) {
        List<String> photos = new ArrayList<>();
        for (Photo p : a.photos) photos.add(p.url);
        List<Object> labels = new ArrayList<>(), info = new ArrayList<>();
        if (now() - a.createdAt < NEW_USER_DAYS * DAY_MS) labels.add(obj("type", 1, "desc", "New"));
        // ProfileInfoEntity's types: 1 city, 2 height, 3 education, 4 sign, 5 occupation, 6 company, 7 school, 8 sport,
        // 9 pet, 10 smoking, 11 drinking, 12 hometown; a field not filled in is left out
        Object[] fields = {1, places.get(a.currLocation), 2, word("height", a.height), 3, word("education", a.education),
                4, sign(a), 5, a.occupation, 6, a.company, 7, a.finishSchool, 8, word("sport", a.sport), 9, word("animal", a.animal),
                10, word("smoke", a.smoke), 11, word("drink", a.drink), 12, places.get(a.hometown)};
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] != null && !fields[i + 1].toString().isEmpty()) info.add(obj("type", fields[i], "desc", fields[i + 1]));
        }
        List<Object> points = new ArrayList<>(); // the answered profile questions (ProfilePointEntity)
        a.answers.forEach((id, an) -> points.add(obj("questionName", QUESTIONS.get(id.intValue()), "response", an.content(),
                "questionId", id)));
        Like theirs = decision(a.memberId, me.memberId);
        return obj("objectId", a.memberId, "cseeId", String.valueOf(a.memberId), "visualPhoto", avatar(a),
                "nickName", a.nickName, "ages", String.valueOf(age(a)), "distance", distance(me, a), "photoList", photos,
                "superLike", theirs != null && theirs.superLike(), "labels", labels, "myInformation", info, "myPoint", points,
                "aboutMe", a.introduce);
    }

    Object saveLike(Call c) {
        Account to = other(c, "objectId");
        long isLike = c.num("isLike", E_PARAMS, "Invalid parameter: isLike");
        if (isLike != 0 && isLike != 1) throw new ApiError(E_PARAMS, "Invalid parameter: isLike");
        c.num("source", E_PARAMS, "Invalid parameter: source");
        return decide(c.me, to, isLike == 1, false);
    }

    Object superLike(Call c) {
        Account to = other(c, "receiverId");
        c.num("source", E_PARAMS, "Invalid parameter: source");
        if (c.me.superLikes <= 0) throw new ApiError(E_NO_SUPER_LIKE, "Sorry, you have no super likes left");
        c.me.superLikes--;
        return decide(c.me, to, true, true);
    }

    /**
     * Records a like or pass and answers RecommendMatchEntity: matchStatus 1 = a new match (both liked, never matched
     * before), 2 = passed someone who liked the caller, 0 = neither.
     */
    Object decide(Account me, Account to, boolean like, boolean superLike) {
        likes.computeIfAbsent(me.memberId, k -> new HashMap<>()).put(to.memberId, new Like(like, superLike, now()));
        if (!like) me.lastPass = to.memberId;
        if (++me.swipes >= SWIPES_FOR_SUPER_LIKE) me.swipe10 = true;
        Like theirs = decision(to.memberId, me.memberId);
        boolean likedMe = theirs != null && theirs.like() && relationOf(me.memberId, to.memberId) == null;
        Relation r = null;
        if (like && likedMe) {
            r = new Relation();
            r.id = nextRelationId++;
            r.a = to.memberId;
            r.b = me.memberId;
            r.start = now();
            r.end = r.start + MATCH_MS;
            relations.put(r.id, r);
        }
        int status = r != null ? 1 : !like && likedMe ? 2 : 0;
        String name = to.nickName, city = places.get(to.currLocation);
        List<String> openers = new ArrayList<>(List.of("Hi " + name + ", nice to match with you!", "What do you like to do on weekends?"));
        if (city != null) openers.add("How is life in " + city + "?");
        return obj("matchNickname", name, "matchId", to.memberId, "matchPhotoUrl", avatar(to), "memberPhotoUrl", avatar(me),
                "matchSex", to.gender, "matchStatus", status, "relationId", r == null ? 0 : r.id, "swipe10", me.swipe10,
                "title", r == null ? null : "It's a match!",
                "content", r == null ? null : "You and " + name + " like each other. Say hello within " + MATCH_MS / 3_600_000 + " hours!",
                "attractTitle", r == null ? null : "Break the ice with " + name,
                "attractSuggestion", r == null ? null : "Pick a topic to start with",
                "attractCopywriters", r == null ? null : openers);
    }

    /** Takes back the caller's last pass (the app names the card now on top, not the one passed). */
    Object turnBack(Call c) {
        c.num("objectId", E_PARAMS, "Invalid parameter: objectId");
        if (!vip(c.me)) throw new ApiError(E_NOT_VIP, "Sorry, rewind is for VIP members");
        long id = c.me.lastPass;
        Like d = decision(c.me.memberId, id);
        if (d == null || d.like()) throw new ApiError(E_NO_REWIND, "There is no pass to take back");
        likes.get(c.me.memberId).remove(id);
        c.me.lastPass = 0;
        return obj();
    }

    Object likeIcon(Call c) {
        List<Account> likers = likers(c.me);
        return obj("redPointCount", likers.size(), "matchPhotoUrl", likers.isEmpty() ? null : avatar(likers.get(0)),
                "rightToSee", vip(c.me));
    }

    /** LikeEntity: VIP pages through the likers by cursor (an offset); others get the first page, photos only. */
    Object likeList(Call c) {
        List<Account> likers = likers(c.me);
        boolean vip = vip(c.me);
        long from = c.form.containsKey("cursor") ? c.num("cursor", E_PARAMS, "Invalid parameter: cursor") : 0;
        if (from < 0) throw new ApiError(E_PARAMS, "Invalid parameter: cursor");
        if (!vip) from = 0;
        int start = (int) Math.min(from, likers.size()), end = Math.min(likers.size(), start + LIKE_PAGE);
        List<Object> list = new ArrayList<>();
        for (Account a : likers.subList(start, end)) {
            list.add(!vip ? obj("photo", avatar(a)) : obj("memberId", a.memberId, "photo", avatar(a), "nickname", a.nickName,
                    "age", age(a), "flagList", List.of(), "distance", distance(c.me, a), "city", places.get(a.currLocation)));
        }
        return obj("amount", likers.size(), "list", list, "vip", vip, "cursor", vip && end < likers.size() ? end : 0);
    }

    /** Who liked the caller and still waits for an answer, latest first. */
    List<Account> likers(Account me) {
        List<Account> out = new ArrayList<>();
        for (Account a : byId.values()) {
            Like d = decision(a.memberId, me.memberId);
            if (d != null && d.like() && decision(me.memberId, a.memberId) == null
                    && relationOf(me.memberId, a.memberId) == null && !reported(me.memberId, a.memberId)) {
                out.add(a);
            }
        }
        out.sort((x, y) -> Long.compare(decision(y.memberId, me.memberId).at(), decision(x.memberId, me.memberId).at()));
        return out;
    }

    /** RelationDetailEntity; relationId 0 = the latest match of the two. Times in seconds; sex is the caller's (ExtendActivity). */
    Object relationDetail(Call c) {
        Account other = member(c, "objectId");
        long id = c.num("relationId", E_PARAMS, "Invalid parameter: relationId");
        Relation r = id == 0 ? relationOf(c.me.memberId, other.memberId) : relations.get(id);
        if (r == null || !r.has(c.me.memberId) || !r.has(other.memberId)) throw new ApiError(E_RELATION, "No such match");
        if (r.removedBy != 0) throw new ApiError(E_RELATION, "This match has been removed");
        long nowS = now() / 1000, endS = r.end / 1000;
        return obj("memberId", other.memberId, "relationId", r.id, "sex", c.me.gender, "age", age(other),
                "extend", r.extendedBy != 0 ? 1 : 0, "restart", r.restarts > 0 ? 1 : 0, "status", r.live() ? 1 : 2,
                "nickname", other.nickName, "avatar", avatar(other), "remainTime", Math.max(0, endS - nowS), "endTime", endS,
                "totalTime", (r.end - r.start) / 1000, "extendUser", r.extendedBy == c.me.memberId, "vipStatus", vip(c.me));
    }

    /** VIP only: gives an expired match another 24 hours, once. */
    Object restartRelation(Call c) {
        Relation r = myRelation(c);
        if (!vip(c.me)) throw new ApiError(E_NOT_VIP, "Sorry, rematching is for VIP members");
        if (r.removedBy != 0 || r.live() || r.restarts > 0) throw new ApiError(E_RELATION, "This match can't be restarted");
        r.restarts++;
        r.start = now();
        r.end = r.start + MATCH_MS;
        return obj("msg", "Matched again");
    }

    Object removeRelation(Call c) {
        Relation r = myRelation(c);
        long type = c.num("type", E_PARAMS, "Invalid parameter: type");
        if (type != REMOVE_TIME_OUT && !REMOVE_TYPES.containsKey((int) type)) throw new ApiError(E_PARAMS, "Invalid parameter: type");
        if (r.removedBy != 0) throw new ApiError(E_RELATION, "This match has been removed");
        r.removedBy = c.me.memberId;
        r.removeType = (int) type;
        return obj("msg", "Match removed");
    }

    /** Records a report; the reported account leaves the reporter's cards and likes, and a match of the two ends. */
    Object userReport(Call c) {
        String content = c.str("content");
        Account other = other(c, "objectId");
        long type = c.num("type", E_PARAMS, "Invalid parameter: type");
        if (!REPORT_TYPES.containsKey((int) type)) throw new ApiError(E_PARAMS, "Invalid parameter: type");
        int source = source(c);
        reports.add(new Report(c.me.memberId, other.memberId, (int) type, content, source, now()));
        Relation r = relationOf(c.me.memberId, other.memberId);
        if (r != null && r.removedBy == 0) r.removedBy = c.me.memberId;
        return obj("msg", "Thank you, we have received your report");
    }

    /** A first message to a live match (ExtendActivity, LikeEachOtherActivity), kept with the match. */
    Object greet(Call c) {
        Account other = member(c, "objectId");
        String content = c.str("content");
        long mailType = c.num("mailType", E_PARAMS, "Invalid parameter: mailType");
        if (!MAIL_TYPES.contains((int) mailType)) throw new ApiError(E_PARAMS, "Invalid parameter: mailType");
        source(c);
        Relation r = relationOf(c.me.memberId, other.memberId);
        if (r == null || !r.live()) throw new ApiError(E_RELATION, "You can only greet a current match");
        r.greetings.add(new Greeting(c.me.memberId, content, (int) mailType, now()));
        r.read(c.me.memberId, now()); // who writes has read what came before
        greetingToIm(c.me.memberId, other.memberId, (int) mailType, content);
        return obj();
    }

    // ---------------------------------------------------------------- the message tab

    /** The caller's matches that have a conversation (a first message), latest message first. */
    List<Relation> conversations(Account me) {
        List<Relation> out = new ArrayList<>();
        for (Relation r : relations.values()) {
            if (r.has(me.memberId) && r.removedBy == 0 && !r.greetings.isEmpty()) out.add(r);
        }
        out.sort((x, y) -> Long.compare(lastAt(y), lastAt(x)));
        return out;
    }

    static Greeting last(Relation r) {
        return r.greetings.get(r.greetings.size() - 1);
    }

    /** The caller's matches still waiting for a first message (the "matched with you" strip), latest first. */
    List<Relation> newMatches(Account me) {
        List<Relation> out = new ArrayList<>();
        for (Relation r : relations.values()) {
            if (r.has(me.memberId) && r.removedBy == 0 && r.greetings.isEmpty()) out.add(0, r);
        }
        return out;
    }

    /** One page (from 1) of a list. */
    static <T> List<T> page(Call c, List<T> all) {
        long page = c.num("page", E_PARAMS, "Invalid parameter: page");
        long size = c.num("pageSize", E_PARAMS, "Invalid parameter: pageSize");
        if (page < 1 || size < 1 || size > MAX_PAGE_SIZE) throw new ApiError(E_PARAMS, "Invalid page");
        int from = (int) Math.min(all.size(), (page - 1) * size);
        return all.subList(from, (int) Math.min(all.size(), from + size));
    }

    static <T> boolean hasNext(List<T> all, List<T> page) {
        return !page.isEmpty() && all.get(all.size() - 1) != page.get(page.size() - 1);
    }

    /** The fields a match row shares (MessageItem, MatchYouPeopleEntity); times in seconds, status 1 live, 2 ended. */
    Map<String, Object> matchRow(Account me, Relation r) {
        Account other = byId.get(r.other(me.memberId));
        return obj("relationId", r.id, "objectId", other.memberId, "nickname", other.nickName, "avatar", avatar(other),
                "status", r.live() ? 1 : 2, "remainTime", (r.end - now()) / 1000, "totalTime", (r.end - r.start) / 1000,
                "extend", r.extendedBy != 0 ? 1 : 0, "restart", r.restarts > 0 ? 1 : 0);
    }

    /** MessageItem pages; content is the last message (images and stickers by name, as the app's list shows them). */
    Object messageList(Call c) {
        List<Relation> all = conversations(c.me), list = page(c, all);
        List<Object> rows = new ArrayList<>();
        for (Relation r : list) {
            Greeting g = last(r);
            ChatLine l = lastChat(r);
            boolean chat = l != null && l.at() >= g.at();
            int mailType = chat ? l.mailType() : g.mailType();
            Map<String, Object> row = matchRow(c.me, r);
            row.put("content", mailType == 3 ? "[图片]" : mailType == 4 ? "[表情]" : chat ? l.content() : g.content());
            row.put("unreadCount", r.unread(c.me.memberId) + unreadChats(c.me.memberId, r.other(c.me.memberId)));
            row.put("lastSendUser", (chat ? l.from() : g.from()) == c.me.memberId ? 1 : 2);
            rows.add(row);
        }
        return obj("list", rows, "hasNext", hasNext(all, list));
    }

    /** MatchYouEntity: the strip of new matches, expired ones included (they open the rematch offer). */
    Object relationList(Call c) {
        List<Relation> all = newMatches(c.me), list = page(c, all);
        List<Object> rows = new ArrayList<>();
        for (Relation r : list) rows.add(matchRow(c.me, r));
        return obj("list", rows, "hasNext", hasNext(all, list));
    }

    /** MessagePageInfo: how many new matches wait in the strip, whether anyone likes the caller, their photos. */
    Object pageInfo(Call c) {
        List<String> photos = new ArrayList<>();
        for (Account a : likers(c.me)) photos.add(avatar(a));
        return obj("relationMatch", newMatches(c.me).size(), "wantedMatch", photos.isEmpty() ? 0 : 1, "likePhotos", photos);
    }

    /** ExtendEntity: extendToday = the caller (not VIP) has used today's free extension. */
    Object extendInfo(Call c) {
        Account other = member(c, "objectId");
        Relation r = myRelation(c);
        if (!r.has(other.memberId)) throw new ApiError(E_RELATION, "No such match");
        return obj("memberId", other.memberId, "relationId", r.id, "nickname", other.nickName, "avatar", avatar(other),
                "vipStatus", vip(c.me), "extendToday", !vip(c.me) && c.me.freeExtendDay.equals(LocalDate.now().toString()));
    }

    /** Another 24 hours for a live match: VIP without limit, others once a day. */
    Object extendTime(Call c) {
        Relation r = myRelation(c);
        if (!r.live()) throw new ApiError(E_RELATION, "This match has ended");
        String today = LocalDate.now().toString();
        if (!vip(c.me)) {
            if (c.me.freeExtendDay.equals(today)) throw new ApiError(E_NOT_VIP, "Today's free extension is used, VIP members extend without limit");
            c.me.freeExtendDay = today;
        }
        r.end += MATCH_MS;
        r.extendedBy = c.me.memberId;
        return obj("msg", "Extended by " + MATCH_MS / 3_600_000 + " hours");
    }

    /** An album page (MediaInfo); no objectID = the caller's own. Pages count from 1. */
    Object photoList(Call c) {
        Account a = c.form.containsKey("objectID") ? member(c, "objectID") : c.me;
        long page = c.num("page", E_PARAMS, "Invalid parameter: page");
        long size = c.num("pageSize", E_PARAMS, "Invalid parameter: pageSize");
        if (page < 1 || size < 1 || size > MAX_PAGE_SIZE) throw new ApiError(E_PARAMS, "Invalid page");
        List<Object> list = new ArrayList<>();
        long from = (page - 1) * size;
        for (long i = from; i < Math.min(a.photos.size(), from + size); i++) {
            Photo p = a.photos.get((int) i);
            list.add(obj("photoID", Long.parseLong(p.id), "photoType", 1, "photoURL", p.url, "verified", false));
        }
        return obj("list", list, "hasNext", from + size < a.photos.size());
    }

    /** A registered account named by a form field. */
    Account member(Call c, String key) {
        Account a = byId.get(c.num(key, E_PARAMS, "Invalid parameter: " + key));
        if (a == null || a.baseInfoFillStep < 5) throw new ApiError(E_NO_USER, "This user does not exist");
        return a;
    }

    /** As member(), and not the caller. */
    Account other(Call c, String key) {
        Account a = member(c, key);
        if (a == c.me) throw new ApiError(E_PARAMS, "Invalid parameter: " + key);
        return a;
    }

    Relation myRelation(Call c) {
        Relation r = relations.get(c.num("relationId", E_PARAMS, "Invalid parameter: relationId"));
        if (r == null || !r.has(c.me.memberId)) throw new ApiError(E_RELATION, "No such match");
        return r;
    }

    static int source(Call c) {
        long s = c.num("source", E_PARAMS, "Invalid parameter: source");
        if (s != FROM_RECOMMEND && s != FROM_MESSAGE) throw new ApiError(E_PARAMS, "Invalid parameter: source");
        return (int) s;
    }

    Like decision(long who, long whom) {
        return likes.getOrDefault(who, Map.of()).get(whom);
    }

    /** The latest match of two accounts, whatever its state. */
    Relation relationOf(long x, long y) {
        Relation last = null;
        for (Relation r : relations.values()) {
            if (r.has(x) && r.has(y)) last = r;
        }
        return last;
    }

    boolean reported(long who, long whom) {
        return reports.stream().anyMatch(r -> r.reporter() == who && r.target() == whom);
    }

    static String avatar(Account a) {
        return a.photos.isEmpty() ? "" : a.photos.get(0).url; // the avatar takes the first slot
    }

    static int age(Account a) {
        return a.birthday.isEmpty() ? 0 : Period.between(LocalDate.parse(a.birthday), LocalDate.now()).getYears();
    }

    /** Great-circle distance from the locations the accounts reported (member/action/report), or null. */
    static String distance(Account a, Account b) {
        if (a == b || Stream.of(a.latitude, a.longitude, b.latitude, b.longitude).anyMatch(String::isEmpty)) return null;
        double la1 = Math.toRadians(Double.parseDouble(a.latitude)), la2 = Math.toRadians(Double.parseDouble(b.latitude));
        double dLa = la2 - la1, dLo = Math.toRadians(Double.parseDouble(b.longitude) - Double.parseDouble(a.longitude));
        double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return String.format(Locale.ROOT, "%.1fkm", 2 * 6371 * Math.asin(Math.sqrt(h)));
    }

    static Map<Integer, String> items(Object... kv) {
        Map<Integer, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((Integer) kv[i], (String) kv[i + 1]);
        return m;
    }

    static List<Object> typeList(Map<Integer, String> types) {
        List<Object> l = new ArrayList<>();
        types.forEach((t, s) -> l.add(obj("type", t, "content", s)));
        return l;
    }

    static String phone(Call c) {
        String p = c.str("phone");
        if (!p.matches("\\d{11}")) throw new ApiError(E_BAD_PHONE, "Please enter a valid 11-digit phone number");
        return p;
    }

    /** The caller's account from the token cookie, or the error the app's ZANetworkConfig.errorHandle expects. */
    Account session(Call c) {
        String value = c.cookies.get("token");
        if (value == null || value.isEmpty()) throw new ApiError(E_LOGIN_INVALID, "Not logged in, please log in");
        Token t = tokens.get(value);
        if (t == null) throw new ApiError(E_LOGIN_INVALID, "Your login is invalid, please log in again");
        if ("other".equals(t.revoked)) {
            throw new ApiError(E_OTHER_DEVICE, "Your account has logged in on another device, please log in again");
        }
        if (t.revoked != null) throw new ApiError(E_LOGIN_INVALID, "Your login is invalid, please log in again");
        if (now() >= t.expires) throw new ApiError(E_LOGIN_INVALID, "Your login has expired, please log in again");
        Account a = byId.get(t.memberId);
        if (a == null) throw new ApiError(E_LOGIN_INVALID, "Your login is invalid, please log in again");
        c.token = value;
        return a;
    }

    // ---------------------------------------------------------------- products and payments

    static final int PRODUCT_VIP = 1, PRODUCT_SUPER_LIKE = 3; // product/list type (meet/pay/util/ProductType)
    static final int PAY_WECHAT = 7, PAY_ALIPAY = 13;         // payTypeId (business/framework/pay/entity/PayType)
    static final long REPEAT_WINDOW_MS = DAY_MS;              // payment/hasPayInTime: a purchase of the last 24 hours
    static final String E_NO_PRODUCT = "-11413001", E_NO_ORDER = "-11413002";
    // Merchant ids stand in for this app's own at the pay providers; the WeChat one is WXPayEntryActivity's.
    static final String ALIPAY_APP_ID = "YOUR_ALIPAY_APP_ID", WX_APP_ID = "YOUR_WX_APP_ID", WX_PARTNER_ID = "YOUR_WX_PARTNER_ID";

    /** A product: its type, id, price in yuan, what it shows, its mark, whether it is chosen first, and days of VIP or super likes it gives. */
    record Product(int type, int id, String price, String period, String mark, boolean chosen, int gives) {
    }

    static final List<Product> PRODUCTS = List.of(
            new Product(PRODUCT_VIP, 101, "30", "1 month", "", false, 30),
            new Product(PRODUCT_VIP, 103, "68", "3 months", "Popular", true, 90),
            new Product(PRODUCT_VIP, 112, "198", "12 months", "Best value", false, 365),
            new Product(PRODUCT_SUPER_LIKE, 305, "18", "5 super likes", "", false, 5),
            new Product(PRODUCT_SUPER_LIKE, 310, "30", "10 super likes", "Popular", true, 10),
            new Product(PRODUCT_SUPER_LIKE, 330, "68", "30 super likes", "Best value", false, 30));

    /** A banner over a product list, shown first when the purchase screen was opened from one of its page sources (PageSource). */
    record Banner(int type, String title, List<Integer> sources) {
    }

    static final List<Banner> BANNERS = List.of(
            new Banner(PRODUCT_VIP, "Take back a pass you regret", List.of(2)),
            new Banner(PRODUCT_VIP, "See everyone who likes you", List.of(5)),
            new Banner(PRODUCT_VIP, "Rematch when a match has ended", List.of(8, 9)),
            new Banner(PRODUCT_SUPER_LIKE, "A super like puts you first in their cards", List.of(3, 4)));

    /** An order; it is paid only when the pay provider confirms it (payment/notify). Times in ms. */
    static final class Order {
        String orderNo, state = "created"; // created, then paid
        long memberId, createdAt, paidAt;
        int productId, payTypeId, source;
    }

    final Map<String, Order> orders = new LinkedHashMap<>();
    final byte[] signKey = new byte[32];

    {
        rnd.nextBytes(signKey);
    }

    /** ProductEntity: the products of one type, their banners (no pictures here) and the caller's super-like stock. */
    Object productList(Call c) {
        int type = productType(c, "type");
        List<Object> products = new ArrayList<>(), banners = new ArrayList<>();
        for (Product p : PRODUCTS) {
            if (p.type() == type) {
                products.add(obj("productId", p.id(), "productPic", "", "price", p.price(), "servicePeriodStr", p.period(),
                        "defaultSelected", p.chosen(), "mark", p.mark()));
            }
        }
        for (Banner b : BANNERS) {
            if (b.type() == type) {
                banners.add(obj("bannerPic", "", "bannerTitle", b.title(), "sources", b.sources(), "position", banners.size(),
                        "picTypeId", 1));
            }
        }
        return obj("productList", products, "bannerList", banners, "leftSuperLike", c.me.superLikes);
    }

    /** BaseOrder: whether the caller paid for this type (and product, if named) within the window, and what to tell them. */
    Object hasPayInTime(Call c) {
        int type = productType(c, "productType");
        Long productId = c.form.containsKey("productID") ? c.num("productID", E_PARAMS, "Invalid parameter: productID") : null;
        Order last = null;
        for (Order o : orders.values()) {
            Product p = product(o.productId);
            if (o.memberId == c.me.memberId && o.state.equals("paid") && now() - o.paidAt < REPEAT_WINDOW_MS
                    && p.type() == type && (productId == null || p.id() == productId)) last = o;
        }
        if (last == null) return obj("hasPay", false, "windowContent", null);
        return obj("hasPay", true, "windowContent", "You already bought " + product(last.productId).period() + " at "
                + java.time.Instant.ofEpochMilli(last.paidAt).atZone(java.time.ZoneId.systemDefault()).toLocalTime().withNano(0)
                + " within the last 24 hours. Please check before you buy it again.");
    }

    /** AlipayOrder (orderInfo) or WechatPayOrder (the fields of a WeChat pay request) for a new, unpaid order. */
    Object createOrder(Call c) {
        long payType = c.num("payTypeId", E_PARAMS, "Invalid parameter: payTypeId");
        if (payType != PAY_ALIPAY && payType != PAY_WECHAT) throw new ApiError(E_PARAMS, "Invalid parameter: payTypeId");
        long source = c.num("source", E_PARAMS, "Invalid parameter: source");
        Product p = product((int) c.num("productId", E_PARAMS, "Invalid parameter: productId"));
        Order o = new Order();
        o.orderNo = String.format("%d%06d", now(), orders.size() + 1);
        o.memberId = c.me.memberId;
        o.createdAt = now();
        o.productId = p.id();
        o.payTypeId = (int) payType;
        o.source = (int) source;
        orders.put(o.orderNo, o);
        if (payType == PAY_ALIPAY) {
            Map<String, String> q = new java.util.TreeMap<>(Map.of("app_id", ALIPAY_APP_ID, "method", "alipay.trade.app.pay",
                    "charset", "utf-8", "sign_type", "RSA2", "version", "1.0", "notify_url", "http://" + HOST + "/payment/notify",
                    "timestamp", LocalDateTime.now().withNano(0).toString().replace('T', ' '),
                    "biz_content", json(obj("out_trade_no", o.orderNo, "total_amount", p.price() + ".00", "subject", p.period(),
                            "product_code", "QUICK_MSECURITY_PAY"))));
            StringBuilder info = new StringBuilder();
            q.forEach((k, v) -> info.append(k).append('=').append(java.net.URLEncoder.encode(v, StandardCharsets.UTF_8)).append('&'));
            // Alipay signs the sorted key=value pairs joined by & with SHA256withRSA under the
            // merchant's private key; here the signed text is the TreeMap's toString() and the
            // value an HMAC-SHA256 under this server's signKey.
            info.append("sign=").append(java.net.URLEncoder.encode(sign(q.toString()), StandardCharsets.UTF_8));
            return obj("hasPay", false, "windowContent", null, "orderNo", o.orderNo, "orderInfo", info.toString());
        }
        String nonce = Long.toHexString(rnd.nextLong() & Long.MAX_VALUE), time = String.valueOf(now() / 1000);
        String prepay = "wx" + o.orderNo;
        // WeChat Pay's app sign is an uppercase hex digest (MD5 or HMAC-SHA256) of these sorted
        // fields with the merchant's API key appended as &key=; here it is base64 HMAC-SHA256
        // under signKey, and prepayid is made from the order number rather than taken from
        // WeChat's unified order.
        return obj("hasPay", false, "windowContent", null, "orderNo", o.orderNo, "appid", WX_APP_ID, "partnerid", WX_PARTNER_ID,
                "prepayid", prepay, "packageValue", "Sign=WXPay", "noncestr", nonce, "timestamp", time,
                "sign", sign("appid=" + WX_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_PARTNER_ID
                        + "&prepayid=" + prepay + "&timestamp=" + time));
    }

    /** The provider's confirmation of a payment: the order is paid, and the purchase is the buyer's (VIP days or super likes). */
    Object payNotify(Call c) {
        // Only orderNo is read; the notices Alipay and WeChat Pay send name the order as
        // out_trade_no and carry a trade status and a signature, none of which is looked at here.
        Order o = orders.get(c.str("orderNo"));
        if (o == null) throw new ApiError(E_NO_ORDER, "No such order");
        if (o.state.equals("paid")) return obj("orderNo", o.orderNo, "state", o.state);
        o.state = "paid";
        o.paidAt = now();
        Product p = product(o.productId);
        if (p.type() == PRODUCT_SUPER_LIKE) byId.get(o.memberId).superLikes += p.gives();
        System.out.println("order " + o.orderNo + " paid: " + p.period() + " for member " + o.memberId);
        return obj("orderNo", o.orderNo, "state", o.state);
    }

    /** The end of the account's VIP: each paid VIP order adds its days from when it was paid or from the end of the one before. */
    long vipUntil(Account a) {
        long until = 0;
        for (Order o : orders.values()) {
            Product p = product(o.productId);
            if (o.memberId == a.memberId && o.state.equals("paid") && p.type() == PRODUCT_VIP) {
                until = Math.max(until, o.paidAt) + p.gives() * DAY_MS;
            }
        }
        return until;
    }

    static int productType(Call c, String key) {
        long t = c.num(key, E_PARAMS, "Invalid parameter: " + key);
        if (t != PRODUCT_VIP && t != PRODUCT_SUPER_LIKE) throw new ApiError(E_PARAMS, "Invalid parameter: " + key);
        return (int) t;
    }

    static Product product(int id) {
        return PRODUCTS.stream().filter(p -> p.id() == id).findFirst()
                .orElseThrow(() -> new ApiError(E_NO_PRODUCT, "This product is not on sale"));
    }

    /** The signature of a pay request: HMAC-SHA256 with this server's own key, base64. */
    String sign(String text) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(signKey, "HmacSHA256"));
            return java.util.Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- own profile, photos, questions, settings

    static final int MAX_TEXT = 30, MAX_INTRODUCE = 500, MAX_ANSWER = 200;
    static final String E_PROFILE = "-11414001", E_PHONE_TAKEN = "-11414002", E_VERIFY = "-11414003";
    /** Profile questions (MoreQuestionsEntity): id and question. */
    static final Map<Integer, String> QUESTIONS = items(1, "My ideal weekend", 2, "The last thing that made me laugh",
            3, "What I'm looking for", 4, "My favourite place in the city", 5, "A skill I'd like to learn",
            6, "The best trip I've taken");
    /** Schools that profile/getCollegeList.do searches by part of the name. */
    static final List<String> COLLEGES = List.of("Peking University", "Tsinghua University", "Renmin University of China",
            "Beijing Normal University", "Fudan University", "Shanghai Jiao Tong University", "Tongji University",
            "Zhejiang University", "Nanjing University", "Wuhan University", "Sun Yat-sen University",
            "Sichuan University", "Xiamen University", "Shandong University", "Nankai University");
    static final String[] SIGNS = {"Capricorn", "Aquarius", "Pisces", "Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo",
            "Libra", "Scorpio", "Sagittarius"};
    static final int[] SIGN_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22}; // day a month's second sign starts
    final Map<String, Map<Long, String>> dictionaries = new HashMap<>(); // height, education, sport, ... from the app's dictionary

    /** MainProfilesEntity: the mine tab's header. */
    Object mainProfiles(Account a) {
        int likes = likers(a).size();
        return obj("memberId", a.memberId, "nickname", a.nickName, "feedbackUrl", PAGES + "feedback/index.html",
                "defaultPhoto", avatar(a), "photoAuditStatus", a.photos.isEmpty() ? 0 : 1, "isAuth", a.certified ? 1 : 0,
                "isVip", vip(a) ? 1 : 0, "likeNum", likes, "likeNumString", likes + " people like you",
                "vipTypeList", vip(a) ? List.of(obj("vipType", 2, "vipName", "VIP", "expireDate",
                        LocalDate.ofInstant(java.time.Instant.ofEpochMilli(vipUntil(a)), java.time.ZoneId.systemDefault()).toString())) : List.of());
    }

    /** MyProfileEntity: every field of the own profile with its display text. */
    Object editProfile(Account a) {
        List<Object> questions = new ArrayList<>();
        a.answers.forEach((id, an) -> questions.add(obj("questionId", id, "questionName", QUESTIONS.get(id.intValue()),
                "response", an.content(), "auditStatus", 1, "createTime", LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(an.at()),
                        java.time.ZoneId.systemDefault()).withNano(0).toString().replace('T', ' '))));
        return obj("memberId", a.memberId, "cseeId", String.valueOf(a.memberId), "nickname", a.nickName, "age", age(a),
                "sex", a.gender, "sexString", a.gender == 1 ? "Male" : a.gender == 0 ? "Female" : "",
                "isAuth", a.certified ? 1 : 0, "defaultPhoto", avatar(a), "introduce", a.introduce,
                "constellationString", sign(a), "currLocation", a.currLocation, "currLocationString", places.get(a.currLocation),
                "hometown", a.hometown, "hometownString", places.get(a.hometown),
                "height", a.height, "heightString", word("height", a.height),
                "education", a.education, "educationString", word("education", a.education),
                "occupation", a.occupation, "company", a.company, "finishSchool", a.finishSchool,
                "profileAuditStatus", obj("company", 1, "introduce", 1, "nickname", 1, "occupation", 1), // 1: passed (no review here)
                "questions", questions,
                "lifeStyle", obj("sport", a.sport, "sportString", word("sport", a.sport), "animal", a.animal,
                        "animalString", word("animal", a.animal), "drink", a.drink, "drinkString", word("drink", a.drink),
                        "smoke", a.smoke, "smokeString", word("smoke", a.smoke)));
    }

    String word(String type, int key) {
        return dictionaries.getOrDefault(type, Map.of()).get((long) key);
    }

    String sign(Account a) {
        if (a.birthday.isEmpty()) return null;
        LocalDate d = LocalDate.parse(a.birthday);
        int m = d.getMonthValue() - 1;
        return SIGNS[d.getDayOfMonth() >= SIGN_START[m] ? (m + 1) % 12 : m];
    }

    /** Only the fields sent change; each is checked first, so a bad one changes nothing. */
    Object updateProfile(Call c) {
        Account a = c.me;
        Map<String, String> f = c.form;
        String nick = f.containsKey("nickName") ? nickName(c.str("nickName")) : null;
        Map<String, Integer> keys = new LinkedHashMap<>();
        for (String type : List.of("height", "education", "sport", "animal", "drink", "smoke")) {
            if (!f.containsKey(type)) continue;
            long k = c.num(type, E_PROFILE, "Please choose your " + type);
            if (word(type, (int) k) == null) throw new ApiError(E_PROFILE, "Please choose your " + type);
            keys.put(type, (int) k);
        }
        Long city = f.containsKey("currLocation") ? place(c, "currLocation") : null;
        Long home = f.containsKey("hometown") ? place(c, "hometown") : null;
        String occupation = text(f, "occupation", MAX_TEXT), company = text(f, "company", MAX_TEXT);
        String school = text(f, "finishSchool", MAX_TEXT), intro = text(f, "introduce", MAX_INTRODUCE);
        if (nick != null) a.nickName = nick;
        keys.forEach((type, k) -> {
            switch (type) {
                case "height" -> a.height = k;
                case "education" -> a.education = k;
                case "sport" -> a.sport = k;
                case "animal" -> a.animal = k;
                case "drink" -> a.drink = k;
                default -> a.smoke = k;
            }
        });
        if (city != null) a.currLocation = city;
        if (home != null) a.hometown = home;
        if (occupation != null) a.occupation = occupation;
        if (company != null) a.company = company;
        if (school != null) a.finishSchool = school;
        if (intro != null) a.introduce = intro;
        return obj();
    }

    long place(Call c, String key) {
        long k = c.num(key, E_PROFILE, "Please choose a city");
        if (!places.containsKey(k)) throw new ApiError(E_PROFILE, "Please choose a city");
        return k;
    }

    /** A text field if sent (trimmed, may be empty to clear it), at most max characters. */
    static String text(Map<String, String> f, String key, int max) {
        String v = f.get(key);
        if (v == null) return null;
        v = v.trim();
        if (v.codePointCount(0, v.length()) > max || v.codePoints().anyMatch(ch -> Character.isISOControl(ch) && ch != '\n')) {
            throw new ApiError(E_PROFILE, "At most " + max + " characters, please");
        }
        return v;
    }

    /** MyPhotoEntity: the album in slot order, the first photo is the avatar. */
    Object myPhotos(Account a) {
        Map<String, Object> m = photoAnswer(a, 0, 0, false);
        return obj("photos", m.get("photos"), "tip", "Hold and drag to reorder; the first photo is your avatar");
    }

    /** The last photo stays: an account always shows an avatar. */
    Object deletePhoto(Call c) {
        String id = c.str("photoId");
        Photo p = c.me.photos.stream().filter(x -> x.id.equals(id)).findFirst()
                .orElseThrow(() -> new ApiError(E_PHOTO, "That photo is not in your album"));
        if (c.me.photos.size() == 1) throw new ApiError(E_PHOTO, "Keep at least one photo");
        c.me.photos.remove(p);
        c.me.avatarPicId = c.me.photos.get(0).id;
        return myPhotos(c.me);
    }

    /** photoIds and photoOrders: all of the album's photos, each with its new slot (comma lists, same length). */
    Object switchPhoto(Call c) {
        String[] ids = c.str("photoIds").split(","), orders = c.str("photoOrders").split(",");
        List<Photo> album = c.me.photos;
        if (ids.length != orders.length || ids.length != album.size()) throw new ApiError(E_PHOTO, "Please send the order of every photo");
        Map<Integer, Photo> bySlot = new java.util.TreeMap<>();
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i].trim();
            Photo p = album.stream().filter(x -> x.id.equals(id)).findFirst()
                    .orElseThrow(() -> new ApiError(E_PHOTO, "That photo is not in your album"));
            int slot;
            try {
                slot = Integer.parseInt(orders[i].trim());
            } catch (NumberFormatException e) {
                throw new ApiError(E_PARAMS, "Invalid parameter: photoOrders");
            }
            if (slot < 0 || slot >= MAX_PHOTOS || bySlot.containsValue(p) || bySlot.put(slot, p) != null) {
                throw new ApiError(E_PARAMS, "Invalid parameter: photoOrders");
            }
        }
        album.clear();
        album.addAll(bySlot.values());
        c.me.avatarPicId = album.get(0).id;
        return myPhotos(c.me);
    }

    /** MoreQuestionsList: every question, with the caller's answer where there is one. */
    Object questionList(Account a) {
        List<Object> list = new ArrayList<>();
        QUESTIONS.forEach((id, q) -> {
            Answer an = a.answers.get((long) id);
            list.add(obj("questionId", id, "questionImageUrl", "", "questionName", q, "questionContent", an == null ? "" : an.content()));
        });
        return obj("list", list);
    }

    Object answerQuestion(Call c) {
        long id = question(c);
        String content = text(c.form, "content", MAX_ANSWER);
        if (content == null || content.isEmpty()) throw new ApiError(E_PROFILE, "Please write an answer");
        c.me.answers.put(id, new Answer(content, now()));
        return obj();
    }

    Object deleteQuestion(Call c) {
        if (c.me.answers.remove(question(c)) == null) throw new ApiError(E_PROFILE, "You have not answered that question");
        return obj();
    }

    static long question(Call c) {
        long id = c.num("questionId", E_PARAMS, "Invalid parameter: questionId");
        if (!QUESTIONS.containsKey((int) id)) throw new ApiError(E_PARAMS, "Invalid parameter: questionId");
        return id;
    }

    /** CollegeEntity: the schools whose name holds the text (any case). */
    Object collegeList(Call c) {
        String q = c.str("collegeName").toLowerCase(Locale.ROOT);
        return obj("list", COLLEGES.stream().filter(n -> n.toLowerCase(Locale.ROOT).contains(q)).toList());
    }

    /** An SMS code to a new number (type 1), printed as for a login; a number in use is refused. */
    Object sendChangePhoneCode(Call c) {
        String phone = phone(c);
        if (phone.equals(c.me.phone)) throw new ApiError(E_PHONE_TAKEN, "That is already your phone number");
        if (byPhone.containsKey(phone)) throw new ApiError(E_PHONE_TAKEN, "That phone number belongs to another account");
        sendCode(phone, 1);
        return obj();
    }

    /** Moves the account to the new number; its sessions end, and the new number logs in. */
    Object changePhone(Call c) {
        String phone = phone(c);
        checkCode(phone + "#1", c.str("messageCode"));
        if (byPhone.containsKey(phone)) throw new ApiError(E_PHONE_TAKEN, "That phone number belongs to another account");
        byPhone.remove(c.me.phone);
        c.me.phone = phone;
        byPhone.put(phone, c.me);
        for (Token t : tokens.values()) {
            if (t.memberId == c.me.memberId && t.revoked == null) t.revoked = "logout";
        }
        return obj();
    }

    /** Deletes the account with its sessions, likes and matches; its phone number registers anew. */
    Object logoff(Call c) {
        long id = c.me.memberId;
        byPhone.remove(c.me.phone);
        byId.remove(id);
        tokens.values().removeIf(t -> t.memberId == id);
        likes.remove(id);
        likes.values().forEach(m -> m.remove(id));
        relations.values().removeIf(r -> r.has(id));
        System.out.println("account " + id + " deleted");
        return obj();
    }

    /** TencentFaceStartEntity: a verification order for the face service, against the avatar. */
    Object verifySubmit(Call c) {
        Account a = c.me;
        if (a.certified) throw new ApiError(E_VERIFY, "You are already certified");
        if (a.photos.isEmpty()) throw new ApiError(E_VERIFY, "Please upload a photo of yourself first");
        a.faceId = Long.toHexString(rnd.nextLong() & Long.MAX_VALUE);
        String nonce = Long.toHexString(rnd.nextLong() & Long.MAX_VALUE) + Long.toHexString(rnd.nextLong() & Long.MAX_VALUE);
        String user = String.valueOf(a.memberId), appId = "YOUR_FACE_APP_ID", version = "1.0.0";
        return obj("tecentFaceStartVo", obj("showFailPage", true, "showSuccessPage", true, "verifyMode", 0, "keyLicence", "",
                "videoRecord", false, "agreementNo", "verify-" + a.faceId, "enableCloseEyes", false, "playVoice", true,
                "colorMode", 0, "faceId", a.faceId, "openApiAppId", appId, "openApiAppVersion", version, "openApiNonce", nonce,
                "openApiUserId", user, "openApiSign", sha1(appId + version + nonce + user + a.faceId + Long.toHexString(rnd.nextLong()))));
    }

    /** The face service would report the order's result; none arrives here (no verification ran), so nothing is certified. */
    Object faceVerifyComplete(Call c) {
        if (c.me.faceId.isEmpty()) throw new ApiError(E_VERIFY, "No face verification is in progress");
        throw new ApiError(E_VERIFY, "Face verification has not passed");
    }

    static String sha1(String s) {
        try {
            byte[] h = java.security.MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    List<Object> orderList() {
        List<Object> l = new ArrayList<>();
        for (Order o : orders.values()) {
            l.add(obj("orderNo", o.orderNo, "state", o.state, "memberId", o.memberId, "createdAt", o.createdAt,
                    "paidAt", o.paidAt, "productId", o.productId, "payTypeId", o.payTypeId, "source", o.source));
        }
        return l;
    }

    @SuppressWarnings("unchecked")
    void loadOrders(List<Object> list) {
        if (list == null) return;
        for (Object x : list) {
            Map<String, Object> m = (Map<String, Object>) x;
            Order o = new Order();
            o.orderNo = (String) m.get("orderNo");
            o.state = (String) m.get("state");
            o.memberId = (Long) m.get("memberId");
            o.createdAt = (Long) m.get("createdAt");
            o.paidAt = (Long) m.get("paidAt");
            o.productId = ((Long) m.get("productId")).intValue();
            o.payTypeId = ((Long) m.get("payTypeId")).intValue();
            o.source = ((Long) m.get("source")).intValue();
            orders.put(o.orderNo, o);
        }
    }

    /** The own-profile part of an account, for the state file. */
    static Object profileState(Account a) {
        List<Object> answers = new ArrayList<>();
        a.answers.forEach((id, an) -> answers.add(obj("id", id, "content", an.content(), "at", an.at())));
        return obj("height", a.height, "education", a.education, "sport", a.sport, "animal", a.animal, "drink", a.drink,
                "smoke", a.smoke, "hometown", a.hometown, "occupation", a.occupation, "company", a.company,
                "finishSchool", a.finishSchool, "introduce", a.introduce, "faceId", a.faceId, "certified", a.certified,
                "answers", answers);
    }

    @SuppressWarnings("unchecked")
    static void loadProfile(Account a, Map<String, Object> m) {
        if (m == null) return;
        a.height = ((Long) m.get("height")).intValue();
        a.education = ((Long) m.get("education")).intValue();
        a.sport = ((Long) m.get("sport")).intValue();
        a.animal = ((Long) m.get("animal")).intValue();
        a.drink = ((Long) m.get("drink")).intValue();
        a.smoke = ((Long) m.get("smoke")).intValue();
        a.hometown = (Long) m.get("hometown");
        a.occupation = (String) m.get("occupation");
        a.company = (String) m.get("company");
        a.finishSchool = (String) m.get("finishSchool");
        a.introduce = (String) m.get("introduce");
        a.faceId = (String) m.get("faceId");
        a.certified = (Boolean) m.get("certified");
        for (Object o : (List<Object>) m.get("answers")) {
            Map<String, Object> an = (Map<String, Object>) o;
            a.answers.put((Long) an.get("id"), new Answer((String) an.get("content"), (Long) an.get("at")));
        }
    }

    // ---------------------------------------------------------------- HTTP

    void serve(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        if (host != null) host = host.replaceFirst(":\\d+$", "").toLowerCase();
        String path = strip(uri.getPath() == null ? "" : uri.getPath());
        String method = ex.getRequestMethod();
        byte[] raw = ex.getRequestBody().readAllBytes();
        if (COS_HOST.equals(host)) {
            cos(ex, method, path, raw);
            return;
        }
        if (LOG_HOSTS.contains(host)) {
            telemetry(ex, method, host, path, uri.getRawQuery(), raw);
            return;
        }
        if (PAGE_HOSTS.contains(host)) {
            page(ex, method, host, path);
            return;
        }
        // As the app's HTTP proxy it answers 502 for any other host, where a proxy would forward
        // the request.
        if (host != null && !host.equals(HOST) && !host.equals("127.0.0.1") && !host.equals("localhost")) {
            send(ex, 502, "text/plain", "This stub serves only " + HOST + " and " + COS_HOST + ", not " + host + "\n", List.of());
            log(method, host, path, "502");
            return;
        }
        if (path.matches("emoji/\\d+\\.png")) {
            emoji(ex, method, host, path);
            return;
        }
        Route route = routes.get(path);
        if (route == null) {
            send(ex, 404, "text/plain", "No such endpoint: /" + path + "\n", List.of());
            log(method, host, path, "404");
            return;
        }
        if (!method.equals("POST") && !method.equals("GET")) {
            send(ex, 405, "text/plain", "Use POST\n", List.of());
            log(method, host, path, "405");
            return;
        }
        Map<String, String> form = new LinkedHashMap<>();
        parseForm(uri.getRawQuery(), form);
        parseForm(new String(raw, StandardCharsets.UTF_8), form);
        Map<String, String> cookies = new HashMap<>();
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim().replace("\"", ""));
            }
        }
        Call c = new Call(path, form, cookies);
        String body, outcome;
        synchronized (this) {
            try {
                if (route.session) c.me = session(c);
                Object data = route.handler.handle(c);
                body = json(obj("isError", false, "errorCode", "", "errorMessage", "", "data", data));
                outcome = "ok";
            } catch (ApiError e) {
                body = json(obj("isError", true, "errorCode", e.code, "errorMessage", e.getMessage()));
                outcome = e.code + " " + e.getMessage();
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
                body = json(obj("isError", true, "errorCode", "-001", "errorMessage", "Server error"));
                outcome = "-001 " + e;
            }
            if (c.me != null) outcome = "member " + c.me.memberId + ": " + outcome;
            save();
        }
        send(ex, 200, "application/json;charset=utf-8", body, c.setCookies);
        log(method, host, path, outcome);
    }

    // ---------------------------------------------------------------- statistics and diagnostic logs
    // The hosts the app reports logs to (lib/datasystem UploadServer, ZALoggoUploadUtils). What arrives is logged
    // ("telemetry <host>/<path> <n> bytes: <start of it>"), and answered with the envelope they parse (DSZAResponse);
    // admin/checkIfToUploadLog.do asks for no log file (content null). UnifiedStatisticsApi's log/logToReport.do
    // comes to HOST (a route in routes()).
    static final Set<String> LOG_HOSTS = Set.of("cdnlog.example", "cdnlog.datinghub.example");

    void telemetry(HttpExchange ex, String method, String host, String path, String query, byte[] raw) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String text = type != null && type.startsWith("multipart/") ? "(" + type.replaceFirst(";.*", "") + ")"
                : new String(raw, StandardCharsets.UTF_8).replaceAll("\\s+", " ");
        System.out.println("telemetry " + host + "/" + path + (query == null ? "" : "?" + query) + " " + raw.length
                + " bytes: " + text.substring(0, Math.min(300, text.length())));
        Object data = path.equals("admin/checkIfToUploadLog.do") ? obj("content", null) : obj();
        send(ex, 200, "application/json;charset=utf-8",
                json(obj("isError", false, "errorCode", "", "errorMessage", "", "data", data)), List.of());
        log(method, host, path, "ok");
    }

    /** The web pages the app names (agreement, privacy, SDK list, feedback): one plain HTML page each. */
    static final Set<String> PAGE_HOSTS = Set.of("pages.example", "web.example");
    static final Map<String, String> PAGES_SERVED = Map.of("agreement", "User agreement", "privacy", "Privacy policy",
            "sdk", "Third-party SDKs", "feedback", "Feedback");

    static void page(HttpExchange ex, String method, String host, String path) throws IOException {
        String title = PAGES_SERVED.get(path.replaceFirst("^m/pms/([a-z]+)/index\\.html$", "$1"));
        if (title == null) {
            send(ex, 404, "text/plain", "No such page: /" + path + "\n", List.of());
            log(method, host, path, "404");
            return;
        }
        send(ex, 200, "text/html;charset=utf-8", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head>\n<body><h1>" + title + "</h1><p>Served by the server replacement.</p></body></html>\n",
                List.of());
        log(method, host, path, "page");
    }

    /** A sticker's picture: a plain placeholder, one solid disc in a colour of its own, as PNG. */
    static void emoji(HttpExchange ex, String method, String host, String path) throws IOException {
        int n = Integer.parseInt(path.replaceAll("\\D", ""));
        if (n < 1 || n > EMOJIS.size()) {
            send(ex, 404, "text/plain", "No such sticker: /" + path + "\n", List.of());
            log(method, host, path, "404");
            return;
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.getHSBColor((n - 1f) / EMOJIS.size(), 0.8f, 0.9f));
        g.fillOval(4, 4, 56, 56);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream os = ex.getResponseBody()) {
            png.writeTo(os);
        }
        log(method, host, path, "200 " + png.size() + " bytes");
    }

    static void send(HttpExchange ex, int status, String type, String body, List<String> setCookies) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        for (String sc : setCookies) ex.getResponseHeaders().add("Set-Cookie", sc);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static void log(String method, String host, String path, String outcome) {
        System.out.println(LocalTime.now().withNano(0) + " " + method + " " + (host == null ? "" : host) + "/" + path
                + " -> " + outcome);
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                // a repeated field (a list, as Retrofit sends one) keeps all its values, comma-separated
                into.merge(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8),
                        (a, b) -> a + "," + b);
            } catch (IllegalArgumentException ignored) {
                // malformed %-escape: leave the field out
            }
        }
    }

    /** Retrofit's "path" and "/path" reach the same endpoint. */
    static String strip(String path) {
        return path.replaceAll("^/+", "");
    }

    static long now() {
        return System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- tiny JSON

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    static void write(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map<?, ?> m) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                sb.append(sep);
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (o instanceof Collection<?> list) {
            sb.append('[');
            String sep = "";
            for (Object x : list) {
                sb.append(sep);
                write(sb, x);
                sep = ",";
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char ch : o.toString().toCharArray()) {
                switch (ch) {
                    case '"' -> sb.append("\\\"");
                    case '\\' -> sb.append("\\\\");
                    case '\n' -> sb.append("\\n");
                    default -> {
                        if (ch < 0x20 || ch == 0x2028 || ch == 0x2029) sb.append(String.format("\\u%04x", (int) ch));
                        else sb.append(ch);
                    }
                }
            }
            sb.append('"');
        }
    }

    /** Reads back what write() produced (state file): objects, arrays, strings, numbers, true/false/null. */
    static final class JsonReader {
        final String s;
        int i;

        JsonReader(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char ch = s.charAt(i);
            if (ch == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                while (skip() != '}') {
                    String k = (String) value();
                    skip();
                    i++; // ':'
                    m.put(k, value());
                    if (skip() == ',') i++;
                }
                i++;
                return m;
            }
            if (ch == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                while (skip() != ']') {
                    l.add(value());
                    if (skip() == ',') i++;
                }
                i++;
                return l;
            }
            if (ch == '"') {
                StringBuilder sb = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char c = s.charAt(i);
                    if (c == '\\') {
                        c = s.charAt(++i);
                        if (c == 'u') {
                            c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else if (c == 'n') {
                            c = '\n';
                        }
                    }
                    sb.append(c);
                }
                i++;
                return sb.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) i++;
            String word = s.substring(start, i);
            return switch (word) {
                case "null" -> null;
                case "true" -> true;
                case "false" -> false;
                default -> word.contains(".") ? (Object) Double.parseDouble(word) : (Object) Long.parseLong(word);
            };
        }

        char skip() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i);
        }
    }

    // ---------------------------------------------------------------- optional persistence (--state FILE)

    ApiServer(Path stateFile) {
        this.stateFile = stateFile;
        routes();
    }

    void save() {
        if (stateFile == null) return;
        List<Object> accounts = new ArrayList<>(), toks = new ArrayList<>();
        for (Account a : byId.values()) {
            List<Object> photos = new ArrayList<>();
            for (Photo p : a.photos) photos.add(obj("id", p.id, "url", p.url, "status", p.status));
            accounts.add(obj("memberId", a.memberId, "phone", a.phone, "createdAt", a.createdAt, "loginCount", a.loginCount,
                    "nickName", a.nickName, "gender", a.gender, "birthday", a.birthday, "currLocation", a.currLocation,
                    "avatarPicId", a.avatarPicId, "avatarStatus", a.avatarStatus, "baseInfoFillStep", a.baseInfoFillStep,
                    "tokenExpiredDay", a.tokenExpiredDay, "swipe10", a.swipe10, "longitude", a.longitude,
                    "latitude", a.latitude, "getuiCid", a.getuiCid, "swipes", a.swipes, "superLikes", a.superLikes,
                    "lastPass", a.lastPass, "freeExtendDay", a.freeExtendDay, "photos", photos, "profile", profileState(a)));
        }
        tokens.forEach((v, t) -> toks.add(obj("token", v, "memberId", t.memberId, "created", t.created,
                "expires", t.expires, "revoked", t.revoked)));
        List<Object> likeList = new ArrayList<>(), rels = new ArrayList<>(), reps = new ArrayList<>();
        likes.forEach((who, m) -> m.forEach((whom, l) -> likeList.add(obj("who", who, "whom", whom, "like", l.like(),
                "superLike", l.superLike(), "at", l.at()))));
        for (Relation r : relations.values()) {
            List<Object> gs = new ArrayList<>();
            for (Greeting g : r.greetings) gs.add(obj("from", g.from(), "content", g.content(), "mailType", g.mailType(), "at", g.at()));
            rels.add(obj("id", r.id, "a", r.a, "b", r.b, "start", r.start, "end", r.end, "restarts", r.restarts,
                    "removedBy", r.removedBy, "removeType", r.removeType, "extendedBy", r.extendedBy, "readA", r.readA,
                    "readB", r.readB, "greetings", gs));
        }
        for (Report r : reports) {
            reps.add(obj("reporter", r.reporter(), "target", r.target(), "type", r.type(), "content", r.content(),
                    "source", r.source(), "at", r.at()));
        }
        List<Object> files = new ArrayList<>();
        objects.forEach((k, o) -> files.add(obj("path", k, "owner", o.owner(), "data", Base64.getEncoder().encodeToString(o.bytes()))));
        String text = json(obj("nextMemberId", nextMemberId, "nextPhotoId", nextPhotoId, "nextRelationId", nextRelationId,
                "accounts", accounts, "tokens", toks, "likes", likeList, "relations", rels, "reports", reps,
                "orders", orderList(), "files", files));
        try {
            Path tmp = stateFile.resolveSibling(stateFile.getFileName() + ".tmp");
            Files.writeString(tmp, text + "\n");
            Files.move(tmp, stateFile, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            System.out.println("could not save state: " + e);
        }
    }

    @SuppressWarnings("unchecked")
    void load() throws IOException {
        if (stateFile == null || !Files.exists(stateFile)) return;
        Map<String, Object> root = (Map<String, Object>) new JsonReader(Files.readString(stateFile)).value();
        nextMemberId = (Long) root.get("nextMemberId");
        nextPhotoId = (Long) root.get("nextPhotoId");
        nextRelationId = (Long) root.get("nextRelationId");
        for (Object o : (List<Object>) root.get("accounts")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Account a = new Account();
            a.memberId = (Long) m.get("memberId");
            a.phone = (String) m.get("phone");
            a.createdAt = (Long) m.get("createdAt");
            a.loginCount = ((Long) m.get("loginCount")).intValue();
            a.nickName = (String) m.get("nickName");
            a.gender = ((Long) m.get("gender")).intValue();
            a.birthday = (String) m.get("birthday");
            a.currLocation = (Long) m.get("currLocation");
            a.avatarPicId = (String) m.get("avatarPicId");
            a.avatarStatus = ((Long) m.get("avatarStatus")).intValue();
            a.baseInfoFillStep = ((Long) m.get("baseInfoFillStep")).intValue();
            a.tokenExpiredDay = ((Long) m.get("tokenExpiredDay")).intValue();
            a.swipe10 = (Boolean) m.get("swipe10");
            a.longitude = (String) m.get("longitude");
            a.latitude = (String) m.get("latitude");
            a.getuiCid = (String) m.get("getuiCid");
            a.swipes = ((Long) m.get("swipes")).intValue();
            a.superLikes = ((Long) m.get("superLikes")).intValue();
            a.lastPass = (Long) m.get("lastPass");
            a.freeExtendDay = (String) m.getOrDefault("freeExtendDay", "");
            for (Object po : (List<Object>) m.get("photos")) {
                Map<String, Object> pm = (Map<String, Object>) po;
                Photo p = new Photo();
                p.id = (String) pm.get("id");
                p.url = (String) pm.get("url");
                p.status = (String) pm.get("status");
                a.photos.add(p);
            }
            loadProfile(a, (Map<String, Object>) m.get("profile"));
            byId.put(a.memberId, a);
            byPhone.put(a.phone, a);
        }
        for (Object o : (List<Object>) root.get("tokens")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Token t = new Token();
            t.memberId = (Long) m.get("memberId");
            t.created = (Long) m.get("created");
            t.expires = (Long) m.get("expires");
            t.revoked = (String) m.get("revoked");
            tokens.put((String) m.get("token"), t);
        }
        for (Object o : (List<Object>) root.get("likes")) {
            Map<String, Object> m = (Map<String, Object>) o;
            likes.computeIfAbsent((Long) m.get("who"), k -> new HashMap<>()).put((Long) m.get("whom"),
                    new Like((Boolean) m.get("like"), (Boolean) m.get("superLike"), (Long) m.get("at")));
        }
        for (Object o : (List<Object>) root.get("relations")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Relation r = new Relation();
            r.id = (Long) m.get("id");
            r.a = (Long) m.get("a");
            r.b = (Long) m.get("b");
            r.start = (Long) m.get("start");
            r.end = (Long) m.get("end");
            r.restarts = ((Long) m.get("restarts")).intValue();
            r.removedBy = (Long) m.get("removedBy");
            r.removeType = ((Long) m.get("removeType")).intValue();
            r.extendedBy = (Long) m.getOrDefault("extendedBy", 0L);
            r.readA = (Long) m.getOrDefault("readA", 0L);
            r.readB = (Long) m.getOrDefault("readB", 0L);
            for (Object go : (List<Object>) m.get("greetings")) {
                Map<String, Object> g = (Map<String, Object>) go;
                r.greetings.add(new Greeting((Long) g.get("from"), (String) g.get("content"),
                        ((Long) g.get("mailType")).intValue(), (Long) g.get("at")));
            }
            relations.put(r.id, r);
        }
        for (Object o : (List<Object>) root.get("reports")) {
            Map<String, Object> m = (Map<String, Object>) o;
            reports.add(new Report((Long) m.get("reporter"), (Long) m.get("target"), ((Long) m.get("type")).intValue(),
                    (String) m.get("content"), ((Long) m.get("source")).intValue(), (Long) m.get("at")));
        }
        loadOrders((List<Object>) root.get("orders"));
        for (Object o : (List<Object>) root.getOrDefault("files", List.of())) {
            Map<String, Object> m = (Map<String, Object>) o;
            objects.put((String) m.get("path"), new CosObject((Long) m.get("owner"), Base64.getDecoder().decode((String) m.get("data"))));
        }
        System.out.println("loaded " + byId.size() + " accounts, " + tokens.size() + " tokens, " + relations.size()
                + " matches, " + objects.size() + " files from " + stateFile);
    }

    /** Place names for profile texts from the app's own dictionary (run from the project root); a district shows as its city. */
    @SuppressWarnings("unchecked")
    void loadPlaces() throws IOException {
        Path file = Path.of("src/main/assets/data_dictionary.json");
        if (!Files.exists(file)) {
            System.out.println("no " + file + ": profiles show no city");
            return;
        }
        Map<String, Object> root = (Map<String, Object>) new JsonReader(Files.readString(file)).value();
        for (String type : List.of("height", "education", "sport", "animal", "smoke", "drink")) {
            Map<Long, String> words = new HashMap<>(); // smoking and drinking choose from one list, as the app's editors
            for (Object o : (List<Object>) root.getOrDefault(type.equals("smoke") || type.equals("drink") ? "drinkSmoke" : type, List.of())) {
                words.put((Long) ((Map<String, Object>) o).get("key"), (String) ((Map<String, Object>) o).get("value"));
            }
            dictionaries.put(type, words);
        }
        for (Object po : (List<Object>) root.get("province")) {
            Map<String, Object> p = (Map<String, Object>) po;
            places.put((Long) p.get("key"), (String) p.get("value"));
            for (Object co : (List<Object>) p.get("city")) {
                Map<String, Object> city = (Map<String, Object>) co;
                places.put((Long) city.get("key"), (String) city.get("value"));
                for (Object d : (List<Object>) city.get("district")) {
                    places.put((Long) ((Map<String, Object>) d).get("key"), (String) city.get("value"));
                }
            }
        }
    }

    /** Starts the IM server replacement (ImServer.java beside this file) on imPort, or on a free port, with a new key. */
    static void startImServer(int apiPort) throws IOException {
        if (imPort == 0) {
            try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                imPort = s.getLocalPort();
            }
        }
        byte[] k = new byte[8];
        new SecureRandom().nextBytes(k);
        imKey = HexFormat.of().formatHex(k);
        Path source = Path.of("stubs/server/ImServer.java"); // run from the project root, as for the dictionary
        String java = ProcessHandle.current().info().command().orElse("java");
        Process im = new ProcessBuilder(java, source.toString(), "--port", String.valueOf(imPort), "--api-port",
                String.valueOf(apiPort), "--key", imKey).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(im::destroy));
    }

    /** Hands a greeting to the IM server replacement (its GREETING packet), where it becomes the chat's next message. */
    static void greetingToIm(long from, long to, int mailType, String content) {
        toIm(99, obj("key", imKey, "from", from, "to", to, "mailType", mailType, "content", content));
    }

    /** Hands the IM server replacement one loopback packet (type 8 notification, 99 greeting; it checks the key). */
    static void toIm(int type, Map<String, Object> body) {
        if (imPort == 0) return;
        byte[] b = json(obj("head", obj("id", "api-" + System.nanoTime()), "body", body)).getBytes(StandardCharsets.UTF_8);
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), imPort);
             DataOutputStream out = new DataOutputStream(s.getOutputStream())) {
            out.writeShort(2); // frame: version, type, length (with the trailing 0), content, 0
            out.writeShort(type);
            out.writeInt(b.length + 1);
            out.write(b);
            out.writeByte(0);
        } catch (IOException e) {
            System.out.println("IM packet " + type + " not handed on: " + e);
        }
    }

    /** Waits (up to a minute) until the IM server replacement listens, so both are up once this one listens. */
    static void awaitImServer() throws IOException {
        for (int i = 0; i < 600; i++) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), imPort), 200);
                return;
            } catch (IOException e) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    throw new IOException(ie);
                }
            }
        }
        throw new IOException("the IM server replacement did not start");
    }

    public static void main(String[] args) throws IOException {
        int port = 8099;
        Path state = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port") && i + 1 < args.length) port = Integer.parseInt(args[++i]);
            else if (args[i].equals("--state") && i + 1 < args.length) state = Path.of(args[++i]);
            else if (args[i].equals("--issued-days-ago") && i + 1 < args.length) issuedDaysAgo = Integer.parseInt(args[++i]);
            else if (args[i].equals("--im-port") && i + 1 < args.length) imPort = Integer.parseInt(args[++i]);
            else if (args[i].equals("--match-seconds") && i + 1 < args.length) MATCH_MS = Long.parseLong(args[++i]) * 1000;
            else throw new IllegalArgumentException(
                    "usage: java ApiServer.java [--port N] [--state FILE] [--issued-days-ago N] [--im-port N] [--match-seconds N]");
        }
        startImServer(port);
        ApiServer api = new ApiServer(state);
        api.load();
        api.loadPlaces();
        awaitImServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try (ex) {
                api.serve(ex);
            } catch (Exception e) {
                System.out.println("request failed: " + e);
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("stub " + HOST + " listening on 127.0.0.1:" + port
                + (state == null ? "" : ", state in " + state));
    }
}
