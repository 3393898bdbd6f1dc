/*
 * Stand-in for com.google.firebase.dynamiclinks.DynamicLink (Firebase Dynamic Links). Only the
 * long-link form is supported: buildShortDynamicLink() answers with the long link itself, since no
 * shortening service is reachable from here.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {
    private DynamicLink() {
    }

    public static final class Builder {
        private Uri longLink;

        Builder() {
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            final Uri link = longLink;
            if (link == null) {
                return Tasks.forException(new IllegalArgumentException("No long link was set"));
            }
            return Tasks.<ShortDynamicLink>forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return link;
                }
            });
        }
    }
}
