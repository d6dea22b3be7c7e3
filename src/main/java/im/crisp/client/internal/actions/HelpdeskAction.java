package im.crisp.client.internal.actions;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The pages that the helpdesk view shows: the search page, or an article.
 */
public final class HelpdeskAction {

    private HelpdeskAction() {
    }

    /**
     * @param helpdeskUrl the website's helpdesk address
     * @return the address of the helpdesk's search page
     */
    @NonNull
    public static String getSearchUrl(@NonNull String helpdeskUrl) {
        return Uri.parse(helpdeskUrl).buildUpon().appendPath("search").build().toString();
    }

    public static final class Article {

        @NonNull
        private final String articleID;
        @NonNull
        private final String locale;
        @Nullable
        private final String query;
        @Nullable
        private final String searchPath;

        public Article(@NonNull String articleID, @NonNull String locale, @Nullable String query, @Nullable String searchPath) {
            this.articleID = articleID;
            this.locale = locale;
            this.query = query;
            this.searchPath = searchPath;
        }

        /**
         * @param helpdeskUrl the website's helpdesk address
         * @return the address of the article's page, with the query and search path if given
         */
        @NonNull
        public String getUrl(@NonNull String helpdeskUrl) {
            Uri.Builder builder = Uri.parse(helpdeskUrl).buildUpon().appendPath(locale).appendPath("article").appendPath(articleID);
            if (query != null) {
                builder.appendQueryParameter("query", query);
            }
            if (searchPath != null) {
                builder.appendQueryParameter("search_path", searchPath);
            }
            return builder.build().toString();
        }
    }
}
