package com.cynovel.citynet.skd.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.cynovel.citynet.ars.data.ARSStorage;
import com.cynovel.citynet.ars.data.model.App;
import com.cynovel.citynet.ars.data.model.Authorization;
import com.cynovel.citynet.ars.data.model.Property;
import com.cynovel.citynet.ars.data.model.User;
import com.cynovel.citynet.ars.network.OkHttpClientFactory;
import com.cynovel.citynet.ars.network.commands.UserAuthCommand;
import com.cynovel.citynet.skd.BuildConfig;
import com.cynovel.citynet.skd.R;
import com.cynovel.citynet.skd.SKDApplication;
import com.cynovel.citynet.skd.data.Storage;
import com.cynovel.citynet.skd.data.model.realm.ChatMessageRealm;
import com.cynovel.citynet.skd.data.model.realm.MerchantRealm;
import com.cynovel.commons.controller.MainController;
import com.cynovel.commons.network.ASyncServerResponseHandler;
import com.cynovel.commons.network.BaseServerCommand;
import com.cynovel.commons.network.ClientDataProvider;
import com.cynovel.commons.network.HttpCodes;
import com.cynovel.commons.network.RestService;
import com.cynovel.commons.utils.CommonsTools;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class Tools {

    private static final String TAG = "SKD";

    /**
     * Images of merchants, coupons and the catalog are SKD files (uploaded with S PUT file), the
     * same keys CatalogItemFragment opens full size under https://media.example/file/.
     */
    private static final String SKD_FILES_URL = BuildConfig.server("https://media.example", "") + "/file/";
    /**
     * Avatars are ARS files (uploaded with A PUT file/), on the ARS host ChatFragment also uses.
     */
    private static final String ARS_FILES_URL = BuildConfig.server("https://auth.chat-host.example", "/ars") + "/file/";

    /**
     * Avatar file id by ARS user id, "" for a user without an avatar. Filled from A GET user/{id}.
     */
    private static final HashMap<String, String> avatarIds = new HashMap<>();
    private static final HashSet<String> avatarRequests = new HashSet<>();
    /**
     * The user each image view last asked an avatar for, so a late answer skips recycled rows.
     */
    private static final WeakHashMap<ImageView, String> avatarViews = new WeakHashMap<>();

    private static ToneGenerator toneGenerator = null;

    public static SKDApplication getSKDApplication() {
        return (SKDApplication) CommonsTools.getApplicationContext();
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static boolean isUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static String getString(int resId) {
        return CommonsTools.getApplicationContext().getString(resId);
    }

    /**
     * The string in the given language, e.g. a client's own at a checkout.
     */
    public static String getStringLocale(int resId, String language) {
        Context context = CommonsTools.getApplicationContext();
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration).getResources().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(CommonsTools.getApplicationContext(), resId);
    }

    /**
     * Parses "#RRGGBB" or "#AARRGGBB" (the "#" may be left out). Empty or unreadable values give
     * defaultColor.
     */
    public static int getColorFromHtml(String html, int defaultColor) {
        if (CommonsTools.isStringEmpty(html)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(html.startsWith("#") ? html : "#" + html);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * CommonsTools.getApplicationContext().getResources().getDisplayMetrics().density);
    }

    /**
     * The message shown for a failed request's code.
     */
    public static String getCommonErrorString(int code) {
        if (code == BaseServerCommand.NO_CONNECTIVITY || code == BaseServerCommand.UNKNOWN_ERROR_CODE
                || code == HttpCodes.HTTP_408_DEVICE_OFFLINE) {
            return getString(R.string.tools_error_no_connection);
        }
        switch (code) {
            case HttpCodes.HTTP_400_BAD_REQUEST:
            case HttpCodes.HTTP_412_PRECONDITION_FAILED:
            case HttpCodes.HTTP_422_UNPROCESSABLE_ENTITY:
                return getString(R.string.tools_error_bad_request);
            case HttpCodes.HTTP_401_UNAUTHORIZED:
                return getString(R.string.tools_error_unauthorized);
            case HttpCodes.HTTP_402_PERMISSION_FAILED:
            case HttpCodes.HTTP_403_FORBIDDEN:
            case HttpCodes.HTTP_451_UNAVAILABLE_FOR_LEGAL_REASONS:
                return getString(R.string.tools_error_permission);
            case HttpCodes.HTTP_404_NOT_FOUND:
                return getString(R.string.tools_error_not_found);
            case HttpCodes.HTTP_409_CONFLICT:
                return getString(R.string.tools_error_conflict);
            case HttpCodes.HTTP_416_TOO_FAR:
                return getString(R.string.tools_error_too_far);
            case HttpCodes.HTTP_417_EXPIRED:
            case HttpCodes.HTTP_424_QR_CODE_EXPIRED:
                return getString(R.string.tools_error_expired);
            case HttpCodes.HTTP_426_WRONG_API:
                return getString(R.string.tools_error_wrong_api);
        }
        if (code >= 500 && code < 600) {
            return getString(R.string.tools_error_server);
        }
        return String.format(getString(R.string.tools_error_general), code);
    }

    /**
     * amount is in hundredths of the app currency (coupon values are multiplied by 100). The
     * fraction is shown only when there is one: 15000 gives "150", 15050 "150.50", followed by the
     * currency's sign (MerchantRealm.getCurrencyDisplayString, the cupid sign for null).
     */
    public static String getSumm(long amount, String currency) {
        long abs = Math.abs(amount);
        String summ = (amount < 0 ? "-" : "") + (abs / 100);
        if (abs % 100 != 0) {
            summ += String.format(Locale.US, ".%02d", abs % 100);
        }
        return summ + " " + MerchantRealm.getCurrencyDisplayString(currency);
    }

    public static String getSumISO4217(long amount, String currencyCode) {
        return getSumISO4217(amount, currencyCode, false);
    }

    /**
     * amount is in the minor units of the ISO 4217 currency (RUB when the code is null): 15050 RUB
     * gives "RUB150.50" or "₽150.50" as the default locale writes it. With trimZeroFraction a
     * whole amount is written without the fraction. An unknown code is written after the number.
     */
    public static String getSumISO4217(long amount, String currencyCode, boolean trimZeroFraction) {
        String code = currencyCode != null ? currencyCode : "RUB";
        Currency currency;
        try {
            currency = Currency.getInstance(code);
        } catch (IllegalArgumentException e) {
            return String.format(Locale.US, "%.2f", amount / 100.0) + " " + code;
        }
        int digits = Math.max(currency.getDefaultFractionDigits(), 0);
        double divider = Math.pow(10, digits);
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(currency);
        if (trimZeroFraction && amount % (long) divider == 0) {
            format.setMinimumFractionDigits(0);
            format.setMaximumFractionDigits(0);
        } else {
            format.setMinimumFractionDigits(digits);
            format.setMaximumFractionDigits(digits);
        }
        return format.format(amount / divider);
    }

    /**
     * weight is in grams: below 1000 "250 g", from 1000 on in kilograms, "1.25 kg". withUnit adds
     * the unit.
     */
    public static String getWeightString(long weight, boolean withUnit) {
        String value;
        String unit;
        if (weight < 1000) {
            value = String.valueOf(weight);
            unit = getString(R.string.tools_weight_g);
        } else {
            value = String.valueOf(weight / 1000);
            long rest = weight % 1000;
            if (rest != 0) {
                String fraction = String.format(Locale.US, "%03d", rest).replaceAll("0+$", "");
                value += "." + fraction;
            }
            unit = getString(R.string.tools_weight_kg);
        }
        return withUnit ? value + " " + unit : value;
    }

    /**
     * Picks the word form for count by the Russian plural rule the strings are written for: one
     * for 1, 21, 31..., lesserFive for 2-4, 22-24..., greaterFour for the rest (0, 5-20, 25-30...).
     */
    public static String getWordForCount(long count, String one, String lesserFive, String greaterFour) {
        long n = Math.abs(count);
        long n10 = n % 10;
        long n100 = n % 100;
        if (n10 == 1 && n100 != 11) {
            return one;
        }
        if (n10 >= 2 && n10 <= 4 && (n100 < 12 || n100 > 14)) {
            return lesserFive;
        }
        return greaterFour;
    }

    /**
     * Formatted for the country picked in the app (Storage iso code). A number that cannot be
     * formatted is returned as it is.
     */
    public static String getFormattedPhoneNumber(String phone) {
        if (CommonsTools.isStringEmpty(phone)) {
            return "";
        }
        String formatted = PhoneNumberUtils.formatNumber(phone, Storage.getInstance().getIso_code());
        return formatted != null ? formatted : phone;
    }

    /**
     * Masks the five digits before the last two: "+79991234567" gives "+7999*****67".
     */
    public static String hidePhone(String phone) {
        if (CommonsTools.isStringEmpty(phone)) {
            return "";
        }
        int digits = 0;
        for (int i = 0; i < phone.length(); i++) {
            if (Character.isDigit(phone.charAt(i))) {
                digits++;
            }
        }
        int from = Math.max(digits - 7, 0);
        int to = Math.max(digits - 2, 0);
        StringBuilder result = new StringBuilder();
        int index = 0;
        for (int i = 0; i < phone.length(); i++) {
            char c = phone.charAt(i);
            if (Character.isDigit(c)) {
                result.append(index >= from && index < to ? '*' : c);
                index++;
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * The preview of a chat message in chat lists. Transfers by the user show as spent ("-"),
     * others and gifts as received ("+"). Unknown types give null.
     */
    public static String getStringFromMessage(ChatMessageRealm message) {
        String type = message.getType();
        if (type == null || "TEXT".equals(type)) {
            return message.getData();
        }
        if ("IMAGE".equals(type)) {
            return getString(R.string.tools_message_photo);
        }
        if ("INVITE".equals(type)) {
            return getString(R.string.tools_message_invitation);
        }
        if ("TRANSFER".equals(type)) {
            User self = ARSStorage.getInstance().getUser();
            boolean own = self != null && message.getUser() != null && self.id != null
                    && self.id.equals(message.getUser().getId());
            return (own ? "-" : "+") + getSumm(message.getAmount(), message.getCurrency());
        }
        if ("GIFT".equals(type)) {
            return "+" + getSumm(message.getAmount(), message.getCurrency());
        }
        return null;
    }

    /**
     * A Glide URL carrying the headers the app's servers expect (as OkHttpClientFactory sends
     * them), the access token included. Null for an empty url.
     */
    public static GlideUrl getUrl(String url) {
        if (CommonsTools.isStringEmpty(url)) {
            return null;
        }
        LazyHeaders.Builder headers = new LazyHeaders.Builder()
                .addHeader(OkHttpClientFactory.X_API_VERSION, OkHttpClientFactory.API_VERSION);
        ClientDataProvider provider = RestService.getInstance().getClientDataProvider();
        if (provider != null) {
            headers.addHeader(OkHttpClientFactory.APP_KEY_HEADER, provider.getAPIKey());
            headers.addHeader("X-Client-Version", provider.getXVersionClient());
            headers.setHeader("User-Agent", provider.getUserAgent());
        }
        App app = ARSStorage.getInstance().getApp();
        headers.addHeader(OkHttpClientFactory.APP_ID_KEY_HEADER, (app != null && app.id != null) ? app.id : "");
        headers.addHeader("Accept-Language", Locale.getDefault().getLanguage());
        Authorization auth = ARSStorage.getInstance().getAuth();
        if (auth != null && !TextUtils.isEmpty(auth.accessToken)) {
            headers.addHeader("Authorization", auth.accessToken);
        }
        return new GlideUrl(url, headers.build());
    }

    /**
     * Loads the SKD file with this id. The placeholder (0 for none) shows while loading and when
     * the load fails.
     */
    public static void loadSKDImage(Context context, String image, ImageView imageView, int placeholder) {
        if (CommonsTools.isStringEmpty(image)) {
            GlideApp.with(context).clear(imageView);
            imageView.setImageResource(placeholder);
            return;
        }
        GlideApp.with(context)
                .load(getUrl(SKD_FILES_URL + image))
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
    }

    /**
     * As loadSKDImage, cropped to fill the view, as a banner on a card.
     */
    public static void loadSKDBanner(Context context, String banner, ImageView imageView, int placeholder) {
        if (CommonsTools.isStringEmpty(banner)) {
            GlideApp.with(context).clear(imageView);
            imageView.setImageResource(placeholder);
            return;
        }
        GlideApp.with(context)
                .load(getUrl(SKD_FILES_URL + banner))
                .centerCrop()
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
    }

    /**
     * The signed-in user's avatar: the ARS file named by the stored user's avatar property.
     */
    public static void loadSelfAvatar(Context context, ImageView imageView, int placeholder) {
        avatarViews.remove(imageView);
        loadArsFile(context, getSelfAvatarId(), imageView, placeholder);
    }

    /**
     * The avatar of the ARS user userId. Its file id comes from the user's avatar property, asked
     * once per user with A GET user/{user_id}; the placeholder shows until then.
     */
    public static void loadAvatar(Context context, final String userId, ImageView imageView, final int placeholder) {
        avatarViews.put(imageView, userId);
        if (CommonsTools.isStringEmpty(userId)) {
            loadArsFile(context, null, imageView, placeholder);
            return;
        }
        User self = ARSStorage.getInstance().getUser();
        if (self != null && userId.equals(self.id)) {
            loadArsFile(context, getSelfAvatarId(), imageView, placeholder);
            return;
        }
        String fileId = avatarIds.get(userId);
        loadArsFile(context, fileId, imageView, placeholder);
        if (fileId != null || avatarRequests.contains(userId)) {
            return;
        }
        avatarRequests.add(userId);
        new UserAuthCommand(null, userId).execute(new ASyncServerResponseHandler<User>() {
            @Override
            public void onSuccess(User user) {
                avatarRequests.remove(userId);
                Property avatar = user != null ? user.getProperty(Property.AVATAR) : null;
                String id = (avatar != null && avatar.value != null) ? avatar.value : "";
                avatarIds.put(userId, id);
                for (Map.Entry<ImageView, String> entry : new HashMap<>(avatarViews).entrySet()) {
                    if (userId.equals(entry.getValue())) {
                        loadArsFile(CommonsTools.getApplicationContext(), id, entry.getKey(), placeholder);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, int errorCode) {
                avatarRequests.remove(userId);
            }
        });
    }

    private static String getSelfAvatarId() {
        User user = ARSStorage.getInstance().getUser();
        Property avatar = user != null ? user.getProperty(Property.AVATAR) : null;
        return avatar != null ? avatar.value : null;
    }

    private static void loadArsFile(Context context, String fileId, ImageView imageView, int placeholder) {
        if (CommonsTools.isStringEmpty(fileId)) {
            GlideApp.with(context).clear(imageView);
            imageView.setImageResource(placeholder);
            return;
        }
        GlideApp.with(context)
                .load(getUrl(ARS_FILES_URL + fileId))
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
    }

    public static void openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            log("openUrl: no activity for " + url);
        }
    }

    public static void shareText(MainController controller, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        controller.getAppCompatActivity().startActivity(Intent.createChooser(intent, getString(R.string.tools_share_title)));
    }

    public static boolean cameraPermissionsGranted() {
        return ContextCompat.checkSelfPermission(CommonsTools.getApplicationContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A short buzz, e.g. when a code is scanned.
     */
    public static void vibrate() {
        Vibrator vibrator = (Vibrator) CommonsTools.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(100);
        }
    }

    /**
     * The scanner's beep.
     */
    public static void playScan() {
        try {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        } catch (RuntimeException e) {
            // ToneGenerator throws when the audio system cannot give it a track.
            log("playScan: " + e.getMessage());
        }
    }

    public static void underlineTextView(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public static void setCursorToEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }
}
