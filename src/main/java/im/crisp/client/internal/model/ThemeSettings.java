/*
 * Holds the website's theme overrides as optional strings: five colour fields that getters turn
 * into Android colour integers through one shared parser, and many text fields returned exactly as
 * stored. No constructor or setter assigns any field, so each keeps whatever value the object was
 * filled with and is null when left unset. Getters only read, so calls may come in any order and
 * repeat with the same result.
 */
package im.crisp.client.internal.model;

import android.graphics.Color;

import androidx.annotation.Nullable;

/**
 * The website's theme overrides. Each getter gives null when the website keeps the bundled value.
 * Colours come as "#RRGGBB" texts.
 */
public final class ThemeSettings {

    /**
     * Kept as text, not integers, so parsing and its failures happen when a colour getter is
     * called, not when the object is filled.
     */
    private String colorRegular;
    private String colorShade100;
    private String colorShade700;
    private String colorShade900;
    private String colorReverse;
    /**
     * Text overrides start here; none is derived from another, so setting one leaves its
     * neighbours null.
     */
    private String themeWelcome;
    private String themeText;
    private String headerModeChat;
    private String headerModeHelpdesk;
    private String headerInitialAvatarWebsiteTooltip;
    private String headerOngoingFrom;
    private String headerOngoingStatusOnline;
    private String headerOngoingStatusAway;
    private String headerOngoingStatusMetrics;
    private String headerOngoingStatusLast;
    private String headerChannels;
    private String headerOngoingChannelContinue;
    private String headerOngoingChannelContinueEmail;
    private String headerOngoingChannelContinuePhone;
    private String headerHelpdeskCurated;
    private String headerHelpdeskResults;
    private String alertsNewMessages;
    private String alertsEmailInvalid;
    private String alertsWaitReplyOnline;
    private String alertsWaitReplyAway;
    private String alertsWarnReplyEmailForce;
    private String alertsWarnReplyEmailDefault;
    private String alertsWarnReplyPhoneForce;
    private String alertsWarnReplyPhoneDefault;
    private String pickersSelectorSmileys;
    private String pickersSelectorGifs;
    private String pickersGifSearch;
    private String pickersGifNoResults;
    private String feedbackRateTitle;
    private String feedbackRatePlaceholder;
    private String feedbackRateSubmit;
    private String messageInfoRead;
    private String messageErrorRetry;
    private String formFieldMessage;
    private String formFieldDisabled;
    private String formSendHint;
    private String formAttachTooltip;
    private String formAttachWaitPreparing;
    private String formAttachWaitUploading;
    private String formAttachAlertQuota;
    private String formAttachAlertSize;
    private String formAttachAlertError;
    private String formSmileyTooltip;
    private String formFeedbackTooltip;
    private String gameControlsStop;
    private String messageTextIdentityMain;
    private String messageTextIdentityAsk;
    private String messageTextIdentityPickEmail;
    private String messageTextIdentityPickPhone;
    private String messageTextGameMain;
    private String messageTextGameAsk;
    private String messageTextGamePickYes;
    private String messageTextGamePickNo;
    private String messageTextIdentityAskEmail;
    private String messageTextIdentityAskFieldEmail;
    private String messageTextIdentityAskPhone;
    private String messageTextIdentityAskFieldPhone;
    private String messageTextFeedbackMain;
    private String messageTextFeedbackAsk;
    private String messageTextFeedbackPickRate;
    private String messageTextFeedbackPickIgnore;
    private String messageTextFeedbackSubmitted;
    private String offlineMain;
    private String offlineLabelFrozen;
    private String healthMain;
    private String healthLabelLink;
    private String healthLabelUpdates;
    private String helpdeskSearchEmpty;
    private String helpdeskSearchUnpopulated;
    private String helpdeskSearchFormField;
    private String helpdeskViewerOpenTooltip;

    /**
     * Maps null to null and anything else through Color.parseColor, so "#FF0000" becomes
     * 0xFFFF0000 with full alpha added, while a malformed text throws IllegalArgumentException
     * instead of giving null.
     */
    @Nullable
    private static Integer toColor(@Nullable String color) {
        return color != null ? Color.parseColor(color) : null;
    }

    /**
     * The boxed Integer is null when unset; unboxing it straight into an int throws
     * NullPointerException, so callers must check first.
     */
    @Nullable
    public Integer getColorRegular() {
        return toColor(colorRegular);
    }

    /**
     * Each shade is parsed from its own field and never computed from the regular colour, so a
     * missing shade stays null even when the regular one is set.
     */
    @Nullable
    public Integer getColorShade100() {
        return toColor(colorShade100);
    }

    @Nullable
    public Integer getColorShade700() {
        return toColor(colorShade700);
    }

    @Nullable
    public Integer getColorShade900() {
        // The value is parsed anew on every call; nothing is cached, so a bad text throws each
        // time the getter is read.
        return toColor(colorShade900);
    }

    @Nullable
    public Integer getColorReverse() {
        return toColor(colorReverse);
    }

    @Nullable
    public String getThemeWelcome() {
        // Returned as stored, with no trimming or check: an empty text comes back empty, not null,
        // so callers cannot treat it as unset.
        return themeWelcome;
    }

    @Nullable
    public String getThemeText() {
        return themeText;
    }

    @Nullable
    public String getHeaderModeChat() {
        // Chat and helpdesk header texts are separate fields; one does not stand in for the other
        // when null.
        return headerModeChat;
    }

    @Nullable
    public String getHeaderModeHelpdesk() {
        return headerModeHelpdesk;
    }

    @Nullable
    public String getHeaderInitialAvatarWebsiteTooltip() {
        return headerInitialAvatarWebsiteTooltip;
    }

    @Nullable
    public String getHeaderOngoingFrom() {
        return headerOngoingFrom;
    }

    @Nullable
    public String getHeaderOngoingStatusOnline() {
        // Online and away texts are independent; no getter falls back from one to the other.
        return headerOngoingStatusOnline;
    }

    @Nullable
    public String getHeaderOngoingStatusAway() {
        return headerOngoingStatusAway;
    }

    @Nullable
    public String getHeaderOngoingStatusMetrics() {
        // Metrics and last status texts are kept apart from online and away; which one shows is
        // decided by the caller, not here.
        return headerOngoingStatusMetrics;
    }

    @Nullable
    public String getHeaderOngoingStatusLast() {
        return headerOngoingStatusLast;
    }

    @Nullable
    public String getHeaderChannels() {
        return headerChannels;
    }

    @Nullable
    public String getHeaderOngoingChannelContinue() {
        // The plain, email and phone continue texts are three fields; a null email or phone text
        // is not filled from the plain one here.
        return headerOngoingChannelContinue;
    }

    @Nullable
    public String getHeaderOngoingChannelContinueEmail() {
        return headerOngoingChannelContinueEmail;
    }

    @Nullable
    public String getHeaderOngoingChannelContinuePhone() {
        return headerOngoingChannelContinuePhone;
    }

    @Nullable
    public String getHeaderHelpdeskCurated() {
        return headerHelpdeskCurated;
    }

    @Nullable
    public String getHeaderHelpdeskResults() {
        // Curated and results header texts come from two fields and are returned independently.
        return headerHelpdeskResults;
    }

    @Nullable
    public String getAlertsNewMessages() {
        return alertsNewMessages;
    }

    @Nullable
    public String getAlertsEmailInvalid() {
        return alertsEmailInvalid;
    }

    @Nullable
    public String getAlertsWaitReplyOnline() {
        return alertsWaitReplyOnline;
    }

    @Nullable
    public String getAlertsWaitReplyAway() {
        return alertsWaitReplyAway;
    }

    @Nullable
    public String getAlertsWarnReplyEmailForce() {
        // Force and default variants are read separately; choosing between them is left to the
        // caller.
        return alertsWarnReplyEmailForce;
    }

    @Nullable
    public String getAlertsWarnReplyEmailDefault() {
        return alertsWarnReplyEmailDefault;
    }

    @Nullable
    public String getAlertsWarnReplyPhoneForce() {
        return alertsWarnReplyPhoneForce;
    }

    @Nullable
    public String getAlertsWarnReplyPhoneDefault() {
        return alertsWarnReplyPhoneDefault;
    }

    @Nullable
    public String getPickersSelectorSmileys() {
        // Smileys and GIFs selector labels are distinct fields; GIF search and no-results texts
        // follow, each returned alone.
        return pickersSelectorSmileys;
    }

    @Nullable
    public String getPickersSelectorGifs() {
        return pickersSelectorGifs;
    }

    @Nullable
    public String getPickersGifSearch() {
        return pickersGifSearch;
    }

    @Nullable
    public String getPickersGifNoResults() {
        return pickersGifNoResults;
    }

    @Nullable
    public String getFeedbackRateTitle() {
        return feedbackRateTitle;
    }

    @Nullable
    public String getFeedbackRatePlaceholder() {
        return feedbackRatePlaceholder;
    }

    @Nullable
    public String getFeedbackRateSubmit() {
        // The rating submit label and the submitted message text further down are different
        // fields; neither getter reads the other.
        return feedbackRateSubmit;
    }

    @Nullable
    public String getMessageInfoRead() {
        return messageInfoRead;
    }

    @Nullable
    public String getMessageErrorRetry() {
        return messageErrorRetry;
    }

    @Nullable
    public String getFormFieldMessage() {
        return formFieldMessage;
    }

    @Nullable
    public String getFormFieldDisabled() {
        // The disabled field text is a separate override from the normal field text; this getter
        // does not look at whether the form is disabled.
        return formFieldDisabled;
    }

    @Nullable
    public String getFormSendHint() {
        return formSendHint;
    }

    @Nullable
    public String getFormAttachTooltip() {
        return formAttachTooltip;
    }

    @Nullable
    public String getFormAttachWaitPreparing() {
        // Preparing and uploading wait texts are read independently; which applies at a given
        // moment is the caller's choice.
        return formAttachWaitPreparing;
    }

    @Nullable
    public String getFormAttachWaitUploading() {
        return formAttachWaitUploading;
    }

    @Nullable
    public String getFormAttachAlertQuota() {
        // The quota, size and error alerts are three fields; an unset one is null even when the
        // others are set.
        return formAttachAlertQuota;
    }

    @Nullable
    public String getFormAttachAlertSize() {
        return formAttachAlertSize;
    }

    @Nullable
    public String getFormAttachAlertError() {
        return formAttachAlertError;
    }

    @Nullable
    public String getFormSmileyTooltip() {
        return formSmileyTooltip;
    }

    @Nullable
    public String getFormFeedbackTooltip() {
        return formFeedbackTooltip;
    }

    @Nullable
    public String getGameControlsStop() {
        return gameControlsStop;
    }

    @Nullable
    public String getMessageTextIdentityMain() {
        return messageTextIdentityMain;
    }

    @Nullable
    public String getMessageTextIdentityAsk() {
        // The ask text is separate from the email and phone ask texts below; each getter returns
        // only its own field.
        return messageTextIdentityAsk;
    }

    @Nullable
    public String getMessageTextIdentityPickEmail() {
        return messageTextIdentityPickEmail;
    }

    @Nullable
    public String getMessageTextIdentityPickPhone() {
        return messageTextIdentityPickPhone;
    }

    @Nullable
    public String getMessageTextGameMain() {
        return messageTextGameMain;
    }

    @Nullable
    public String getMessageTextGameAsk() {
        return messageTextGameAsk;
    }

    @Nullable
    public String getMessageTextGamePickYes() {
        return messageTextGamePickYes;
    }

    @Nullable
    public String getMessageTextGamePickNo() {
        return messageTextGamePickNo;
    }

    @Nullable
    public String getMessageTextIdentityAskEmail() {
        return messageTextIdentityAskEmail;
    }

    @Nullable
    public String getMessageTextIdentityAskFieldEmail() {
        // Field hint texts are stored apart from the matching ask texts, so an email ask override
        // does not set its field hint.
        return messageTextIdentityAskFieldEmail;
    }

    @Nullable
    public String getMessageTextIdentityAskPhone() {
        return messageTextIdentityAskPhone;
    }

    @Nullable
    public String getMessageTextIdentityAskFieldPhone() {
        return messageTextIdentityAskFieldPhone;
    }

    @Nullable
    public String getMessageTextFeedbackMain() {
        return messageTextFeedbackMain;
    }

    @Nullable
    public String getMessageTextFeedbackAsk() {
        return messageTextFeedbackAsk;
    }

    @Nullable
    public String getMessageTextFeedbackPickRate() {
        // Rate and ignore pick labels are independent; setting one leaves the other null.
        return messageTextFeedbackPickRate;
    }

    @Nullable
    public String getMessageTextFeedbackPickIgnore() {
        return messageTextFeedbackPickIgnore;
    }

    @Nullable
    public String getMessageTextFeedbackSubmitted() {
        return messageTextFeedbackSubmitted;
    }

    @Nullable
    public String getOfflineMain() {
        return offlineMain;
    }

    @Nullable
    public String getOfflineLabelFrozen() {
        // The frozen label is separate from the main offline text and is not derived from it.
        return offlineLabelFrozen;
    }

    @Nullable
    public String getHealthMain() {
        return healthMain;
    }

    @Nullable
    public String getHealthLabelLink() {
        // Link and updates labels sit beside the main health text as separate fields.
        return healthLabelLink;
    }

    @Nullable
    public String getHealthLabelUpdates() {
        return healthLabelUpdates;
    }

    @Nullable
    public String getHelpdeskSearchEmpty() {
        return helpdeskSearchEmpty;
    }

    @Nullable
    public String getHelpdeskSearchUnpopulated() {
        // Empty and unpopulated search texts are two fields; this getter does not fall back to the
        // empty one.
        return helpdeskSearchUnpopulated;
    }

    @Nullable
    public String getHelpdeskSearchFormField() {
        return helpdeskSearchFormField;
    }

    @Nullable
    public String getHelpdeskViewerOpenTooltip() {
        // Every field is private and has its own getter; a new override needs both, or its value
        // cannot be read from outside.
        return helpdeskViewerOpenTooltip;
    }
}
