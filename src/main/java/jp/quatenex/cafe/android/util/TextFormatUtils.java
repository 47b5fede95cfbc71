package jp.quatenex.cafe.android.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.enums.ItemLayoutType;

/**
 * Text formatting helpers.
 */
public final class TextFormatUtils {

    /**
     * Must be set through setContext before formatCount runs with TYPE_A.
     */
    private static Context context;

    /**
     * Formats a count for display, shortening large values for the given layout type.
     * For example : 1231232 -> 123만
     * @param sourceCount source count
     * @param layoutType View type
     * @return formatted count
     */
    public static String formatCount(int sourceCount, final ItemLayoutType layoutType) {

        Locale locale = LocaleUtil.getCurrentLocale();
        // Languages are compared by display name, so any country variant of Japanese, Korean or
        // Chinese takes the 10,000 divisor.
        String strLocale = locale.getDisplayLanguage();

        String formatStr = "";
        switch (layoutType) {
            case TYPE_A:
                String suffix;
                int decimalPoint;

                // choose the divisor and its suffix
                if (Locale.JAPANESE.getDisplayLanguage().equals(strLocale)
                        || Locale.KOREAN.getDisplayLanguage().equals(strLocale)
                        || Locale.CHINESE.getDisplayLanguage().equals(strLocale)) {
                    suffix = context.getString(R.string.cafe_count_over_10k);
                    // Integer division truncates: 1231232 becomes "123" plus the suffix.
                    decimalPoint = 10000;
                } else {
                    // Below 1,000,000 the divisor is 1000, so 54321 becomes "54" plus
                    // cafe_count_over_10k. From 1,000,000 up, 2,500,000 becomes "2" plus
                    // cafe_count_over_1m.
                    if (sourceCount < 1000000) {
                        suffix = context.getString(R.string.cafe_count_over_10k);
                        decimalPoint = 1000;
                    } else {
                        suffix = context.getString(R.string.cafe_count_over_1m);
                        decimalPoint = 1000000;
                    }
                }

                // In every language, counts under 10,000 are shown whole, for example "9999".
                if (sourceCount >= 10000) {
                    formatStr = String.format("%s%s", Integer.toString(sourceCount / decimalPoint), suffix);
                } else {
                    formatStr = Integer.toString(sourceCount);
                }

                break;

            case TYPE_B:
            default:
                // digits grouped with commas
                formatStr = new DecimalFormat("#,###,###").format(sourceCount);
                break;
        }

        return formatStr;
    }

    /**
     * Converts text to HTML with links for URLs and user mentions.
     * @param originalText original text
     * @param userModels users that may be mentioned
     */
    public static String linkifyText(String originalText, List<UserModel> userModels) {

        // Escaping happens first, so the <br/> and <a> tags added below are not escaped
        // themselves.
        StringBuffer conf = new StringBuffer(TextUtils.htmlEncode(originalText));

        int loop = 0;
        for (;;) {

            loop = conf.indexOf("\n");

            if (loop == -1) {
                break;
            }

            conf.replace(loop, loop + 1, "");
            conf.insert(loop, "<br/>");
        }

        // Links starting with http://, https:// or www.
        String urlRegex = "(?i)"
                + "("
                // scheme or www, host and optional port
                + "(?:(?:https?)://|www[.])[a-z0-9-]+(?:[.][a-z0-9-]+)+(?::[0-9]+)?"
                + ")"
                // path
                + "(" + "(?:/[^/?\\s\u3000]*)*" + ")"
                // query
                + "(?:[?]([^\\s\u3000]*))?";

        int count = 0;
        StringBuffer llink = conf;
        // URLs are found in the raw text, and their escaped form is then located in the buffer,
        // starting after the previous anchor. This links repeated URLs in order and keeps inserted
        // anchors from matching again.
        for (String all : CafeTextUtils.findAll(urlRegex, originalText)) {

            all = TextUtils.htmlEncode(all);

            final String pureText = "cafeinapplink://" + all;
            loop = llink.indexOf(all, count);

            String realLink = "<a href=\"" + pureText + "\">"+ all +"</a>";
            llink.replace(loop, loop + all.length(), "");
            llink.insert(loop, realLink);
            count = loop + realLink.length();
        }

        String patternStr = null;
        for (UserModel profile : userModels) {

            String encodedName = TextUtils.htmlEncode(profile.getUserId());
            // A mention is "@" or "＠", then the escaped name, then a space or <br/>. Case is
            // ignored, but the link shows the model's spelling of the name.
            patternStr = "(@|＠)("+ Pattern.quote(encodedName)+ ")( |<br/>)";
            Pattern pat = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);
            Matcher mat = pat.matcher(llink.toString());

            while (mat.find()) {
                String matched = mat.group();
                int start = mat.start();
                int end = mat.end();

                String pureText = "@" + encodedName;
                String realLink = "<a href=\"cafeinapplink://"+ pureText +"\">"+ pureText +"</a>";
                if (matched.endsWith("<br/>")) {

                    // keep the "<br/>" that followed the mention
                    llink.replace(start, end, "<br/>").
                            insert(start, realLink);
                } else {
                    
                    // keep the space that followed the mention
                    llink.replace(start, end - 1, "").
                            insert(start, realLink);
                }

                // The matcher is rebuilt because the buffer changed. The inserted anchor no longer
                // has the name followed by a space or <br/>, so it is not matched again.
                mat = pat.matcher(llink.toString());

            }
        }

        // A mention at the very end of the text has no trailing space or <br/>.
        String patternStr2 = "@";
        String patternStr3 = "＠";
        // Only the last "@" or "＠" is checked. It becomes a link when everything after it equals
        // an escaped user name and no space follows it. For example, "hi @bob" ends as "hi <a
        // ...>@bob</a>".
        int index_1 = Math.max(llink.lastIndexOf(patternStr2), llink.lastIndexOf(patternStr3));
        int space_index = llink.lastIndexOf(" ");
        if (index_1 >= 0) {
            String mention = llink.substring(index_1 + 1);
            for (UserModel userModel : userModels) {
                if (TextUtils.htmlEncode(userModel.getUserId()).equals(mention)) {
                    if (space_index < index_1) {
                        // A full-width "＠" is written back as ASCII "@".
                        String str = "@" + mention;
                        String repStr = llink.replace(
                            index_1, llink.length(), ""
                        ).insert(
                            index_1, "<a href=\"cafeinapplink://" + str + "\">" + str + "</a>"
                        ).toString();

                        llink.delete(0, llink.length()).append(repStr);
                    }
                }
            }

        }

        return llink.toString();

    }

    /**
     * Set the context of the current application
     * @param context application context
     */
    public static void setContext(Context context) {
        TextFormatUtils.context = context;
    }
}
