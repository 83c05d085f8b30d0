// Stand-in for Firebase Dynamic Links' DynamicLink and its builders (not served here): the link is
// the domain prefix with the deep link and the app parameters as query parameters; no service is
// called.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Builds the link locally from the domain prefix, with the deep link under the link query
 * parameter and the app parameters as further query parameters; Firebase instead asks its service
 * and gets back a short, opaque link.
 */
public class DynamicLink {

    static final String PARAM_LINK = "link";

    public static class Builder {

        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;
        private IosParameters iosParameters;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setIosParameters(IosParameters iosParameters) {
            this.iosParameters = iosParameters;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (link == null || domainUriPrefix == null)
                return Tasks.forException(new IllegalStateException("link and domain prefix are required"));
            Uri.Builder b = Uri.parse(domainUriPrefix).buildUpon().appendQueryParameter(PARAM_LINK, link.toString());
            if (androidParameters != null) {
                // These parameter names are this stub's own; Firebase long links use apn, amv,
                // ibi, isi and imv.
                b.appendQueryParameter("android_package", androidParameters.packageName);
                b.appendQueryParameter("android_min_version", String.valueOf(androidParameters.minimumVersion));
            }
            if (iosParameters != null) {
                b.appendQueryParameter("ios_bundle_id", iosParameters.bundleId);
                if (iosParameters.appStoreId != null)
                    b.appendQueryParameter("ios_app_store_id", iosParameters.appStoreId);
                if (iosParameters.minimumVersion != null)
                    b.appendQueryParameter("ios_min_version", iosParameters.minimumVersion);
            }
            return Tasks.forResult(new ShortDynamicLink(b.build()));
        }
    }

    public static class AndroidParameters {

        private final String packageName;
        private final int minimumVersion;

        private AndroidParameters(String packageName, int minimumVersion) {
            this.packageName = packageName;
            this.minimumVersion = minimumVersion;
        }

        public static class Builder {

            private final String packageName;
            private int minimumVersion;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName, minimumVersion);
            }
        }
    }

    public static class IosParameters {

        private final String bundleId;
        private final String appStoreId;
        private final String minimumVersion;

        private IosParameters(String bundleId, String appStoreId, String minimumVersion) {
            this.bundleId = bundleId;
            this.appStoreId = appStoreId;
            this.minimumVersion = minimumVersion;
        }

        public static class Builder {

            private final String bundleId;
            private String appStoreId;
            private String minimumVersion;

            public Builder(String bundleId) {
                this.bundleId = bundleId;
            }

            public Builder setAppStoreId(String appStoreId) {
                this.appStoreId = appStoreId;
                return this;
            }

            public Builder setMinimumVersion(String minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public IosParameters build() {
                return new IosParameters(bundleId, appStoreId, minimumVersion);
            }
        }
    }
}
