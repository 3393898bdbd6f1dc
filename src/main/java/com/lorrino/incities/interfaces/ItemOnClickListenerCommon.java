/*
 * Callbacks through which feed rows report user actions: taps on photos, titles and page headers;
 * read-more on text or photo items; comment and share taps carrying the post's id and data
 * strings; a screen flag on/off pair; and sendForLogin and checkProfileCompletion requests.
 * BaseViewHolder keeps one as its click listener.
 */
package com.lorrino.incities.interfaces;

import android.view.View;

import com.lorrino.incities.model.MultiPhotoType;
import com.lorrino.incities.model.TextType;

public interface ItemOnClickListenerCommon {

    void onFeedPhotoClick(View view, MultiPhotoType imageKey, int position);

    void onTextReadMoreClicked(TextType title);

    void onPhotoReadMoreClicked(MultiPhotoType Multiphoto);

    void onFeedPageHeaderTextClicked(View view, TextType source, int position);

    void onFeedPageHeaderPhotoClicked(View view, MultiPhotoType source, int position);

    void onFeedTitleClick(View view, TextType text, int position);

    void onCommentClick(View view, String postId, String postData, String postUrl, int postPosition);

    void onSharesClick(String postId, String postData, String postImgUrl);

    void onScreenFlagOn();

    void onScreenFlagOff();

    void sendForLogin();

    void checkProfileCompletion();
}
