/*
 * Turns the ResponseCode text of an EWS answer into one of these constants by matching the trimmed
 * text against the constant names.
 */
package com.garrelio.exchange.util;

/**
 * The response codes that EWS gives in a ResponseCode element.
 */
public enum ExchangeResponseCode {

	/**
	 * parse matches these names exactly as spelled, so renaming a constant stops that code from
	 * being recognised.
	 */
	NoError,
	ErrorAccessDenied,
	ErrorCalendarEndDateIsEarlierThanStartDate,
	ErrorCalendarOccurrenceIndexIsOutOfRecurrenceRange,
	ErrorCalendarOccurrenceIsDeletedFromRecurrence,
	ErrorCannotDeleteObject,
	ErrorCorruptData,
	ErrorCreateItemAccessDenied,
	ErrorDeleteDistinguishedFolder,
	ErrorFolderExists,
	ErrorFolderNotFound,
	ErrorImpersonateUserDenied,
	ErrorImpersonationFailed,
	ErrorInternalServerError,
	ErrorInvalidAttachmentId,
	ErrorInvalidChangeKey,
	ErrorInvalidIdMalformed,
	ErrorInvalidOperation,
	ErrorInvalidPropertyRequest,
	ErrorInvalidRecipients,
	ErrorInvalidRequest,
	ErrorInvalidSubscription,
	ErrorInvalidUserPrincipalName,
	ErrorInvalidWatermark,
	ErrorInvalidSmtpAddress,
	ErrorItemNotFound,
	ErrorMailRecipientNotFound,
	ErrorMissingRecipients,
	ErrorMoveCopyFailed,
	ErrorNameResolutionNoResults,
	ErrorNonExistentMailbox,
	ErrorNoPublicFolderReplicaAvailable,
	ErrorNotEnoughMemory,
	ErrorObjectTypeChanged,
	ErrorSchemaValidation,
	ErrorSubscriptionNotFound,
	ErrorUnsupportedTypeForConversion,
	ErrorUnauthorized,
	ErrorUnknown;

	/**
	 * Returns the code for a ResponseCode text; null gives null and an unknown text gives ErrorUnknown.
	 */
	public static ExchangeResponseCode parse(String str) {
		if(str == null) return null;
		try {
			// valueOf is case-sensitive: " NoError " trims to NoError, but "noerror" falls through
			// to ErrorUnknown.
			return valueOf(str.trim());
		}
		catch(IllegalArgumentException e) {
			// valueOf throws for any undeclared name, including an empty or blank text, so a code
			// not listed here still parses.
			return ErrorUnknown;
		}
	}
}
