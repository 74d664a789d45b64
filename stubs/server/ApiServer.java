// Stand-in for the app's API server api.server.example (the real host can't be reached). It speaks the
// ZAResponse JSON envelope and keeps real state in memory (accounts, SMS codes, tokens, registration steps, likes,
// matches, reports).
// JDK only. Run: java stubs/server/ApiServer.java [--port 8099] [--state FILE] [--issued-days-ago N]
// The app's JVM uses it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8099), so requests
// arrive in absolute form (POST http://api.server.example/x.do); origin form (POST /x.do) works too.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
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
    static final long MATCH_MS = DAY_MS;        // a match lasts 24 hours
    static final int NEW_USER_DAYS = 7;         // card label "new user"
    static final int LIKE_PAGE = 20;
    static final int MAX_PAGE_SIZE = 50;
    static final int FROM_RECOMMEND = 1, FROM_MESSAGE = 2; // report and greet sources (ReportService.kt, GreetServiceKt.kt)
    static final List<Integer> MAIL_TYPES = List.of(1, 3, 4, 6); // text, image, expression, Q&A (ExtendActivity)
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
        int restarts, removeType;
        final List<Greeting> greetings = new ArrayList<>();

        boolean has(long m) {
            return a == m || b == m;
        }

        boolean live() {
            return removedBy == 0 && now() < end;
        }
    }

    record Greeting(long from, String content, int mailType, long at) {
    }

    record Report(long reporter, long target, int type, String content, int source, long at) {
    }

    static final class Photo {
        String id, url, status = "1";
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
    final Map<Long, String> places = new HashMap<>(); // place names by code, from the app's dictionary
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
        on("member/action/report", true, this::memberActionReport);
        // Telemetry and IM
        on("log/logToReport.do", false, c -> {
            c.str("reportDatas");
            return obj();
        });
        on("im/getAvailableServer.do", true, c -> {
            throw new ApiError(E_NO_IM, "no IM server");
        });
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
        on("photo/getPhotoList.do", true, this::photoList);
        // Main screen footer (meet/main/api/MainService): greetings the caller has received in live matches
        on("statusInfo/getFootTabStatusInfo", true, c -> obj("msgCount", relations.values().stream()
                .filter(r -> r.has(c.me.memberId) && r.live())
                .flatMap(r -> r.greetings.stream()).filter(g -> g.from() != c.me.memberId).count()));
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
        // Later: message/*, product/*, payment/* as more on(...) lines.
    }

    Object appConfig(Account a) {
        return obj("memberId", a.memberId, "gender", a.gender, "behaviorStatus", obj("swipe10", a.swipe10),
                "avatarStatus", a.avatarStatus, "baseInfoFillStep", a.baseInfoFillStep, "needVerifyPhoto", false,
                "tokenExpiredDay", a.tokenExpiredDay, "vip", vip(a), "firstLogin", a.loginCount <= 1);
    }

    /** No purchase in this issue: nobody is VIP. */
    static boolean vip(Account a) {
        return false;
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
            if (!u.isBlank()) urls.add(u.trim());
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
        return photoAnswer(a, 1, urls.size(), first);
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

    /** Registered accounts the caller has not liked, passed, matched or reported; updateTime/leftRecommendTime: next midnight. */
    Object recommendIds(Call c) {
        Account me = c.me;
        List<Long> ids = new ArrayList<>();
        for (Account a : byId.values()) {
            if (a != me && a.baseInfoFillStep >= 5 && decision(me.memberId, a.memberId) == null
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
        if (places.containsKey(a.currLocation)) info.add(obj("type", 1, "desc", places.get(a.currLocation)));
        Like theirs = decision(a.memberId, me.memberId);
        return obj("objectId", a.memberId, "cseeId", String.valueOf(a.memberId), "visualPhoto", avatar(a),
                "nickName", a.nickName, "ages", String.valueOf(age(a)), "distance", distance(me, a), "photoList", photos,
                "superLike", theirs != null && theirs.superLike(), "labels", labels, "myInformation", info, "myPoint", List.of());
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

    Object turnBack(Call c) {
        long id = c.num("objectId", E_PARAMS, "Invalid parameter: objectId");
        if (!vip(c.me)) throw new ApiError(E_NOT_VIP, "Sorry, rewind is for VIP members");
        Like d = decision(c.me.memberId, id);
        if (id != c.me.lastPass || d == null || d.like()) throw new ApiError(E_NO_REWIND, "There is no pass to take back");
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
        return obj("memberId", other.memberId, "relationId", r.id, "sex", c.me.gender, "age", age(other), "extend", 0,
                "restart", r.restarts > 0 ? 1 : 0, "status", r.live() ? 1 : 2, "nickname", other.nickName,
                "avatar", avatar(other), "remainTime", Math.max(0, endS - nowS), "endTime", endS,
                "totalTime", (r.end - r.start) / 1000, "extendUser", false, "vipStatus", vip(c.me));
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
        return obj();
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
                "vipTypeList", vip(a) ? List.of(obj("vipType", 2, "vipName", "VIP", "expireDate", "")) : List.of());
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
        if (host != null && !host.equals(HOST) && !host.equals("127.0.0.1") && !host.equals("localhost")) {
            send(ex, 502, "text/plain", "This stub serves only " + HOST + ", not " + host + "\n", List.of());
            log(method, host, path, "502");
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
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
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
                    "lastPass", a.lastPass, "photos", photos, "profile", profileState(a)));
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
                    "removedBy", r.removedBy, "removeType", r.removeType, "greetings", gs));
        }
        for (Report r : reports) {
            reps.add(obj("reporter", r.reporter(), "target", r.target(), "type", r.type(), "content", r.content(),
                    "source", r.source(), "at", r.at()));
        }
        String text = json(obj("nextMemberId", nextMemberId, "nextPhotoId", nextPhotoId, "nextRelationId", nextRelationId,
                "accounts", accounts, "tokens", toks, "likes", likeList, "relations", rels, "reports", reps));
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
        System.out.println("loaded " + byId.size() + " accounts, " + tokens.size() + " tokens, " + relations.size()
                + " matches from " + stateFile);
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
            Map<Long, String> words = new HashMap<>();
            for (Object o : (List<Object>) root.getOrDefault(type, List.of())) {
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

    public static void main(String[] args) throws IOException {
        int port = 8099;
        Path state = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port") && i + 1 < args.length) port = Integer.parseInt(args[++i]);
            else if (args[i].equals("--state") && i + 1 < args.length) state = Path.of(args[++i]);
            else if (args[i].equals("--issued-days-ago") && i + 1 < args.length) issuedDaysAgo = Integer.parseInt(args[++i]);
            else throw new IllegalArgumentException("usage: java ApiServer.java [--port N] [--state FILE] [--issued-days-ago N]");
        }
        ApiServer api = new ApiServer(state);
        api.load();
        api.loadPlaces();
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
