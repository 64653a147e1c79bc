package com.garrelio.exchange.attachment;

/**
 * AttachmentInfo provides the attribute information of an attachment.
 */
public class AttachmentInfo {
	
	/**
	 * A plain holder: no field is validated, and each one stays null unless a constructor or
	 * setter sets it.
	 */
	private String name;
	private String contentId;
	private String contentType;
	private String contentLocation;
	
	/**
	 * Creates an AttachmentInfo instance.
	 * 
	 * @param name the name of the attachment, e.g. "report.doc".
	 */
	public AttachmentInfo(String name){
		this.name = name;
	}

	/**
	 * Creates an AttachmentInfo instance.
	 * 
	 * @param name  the name of the attachment, e.g. "report.doc".
	 * @param contentId the content ID of the attachment, e.g. "part2.0802020201.08090608@example.org" in inline attachments.
	 */
	public AttachmentInfo(String name, String contentId){
		// The constructors do not call one another. Each one sets only its own parameters, so a
		// shorter one leaves the later fields null.
		this.name = name;
		this.contentId = contentId;
	}

	/**
	 * Creates an AttachmentInfo instance.
	 * 
	 * @param name  the name of the attachment, e.g. "report.doc".
	 * @param contentId the content ID of the attachment, e.g. "part2.0802020201.08090608@example.org" in inline attachments.
	 * @param contentType the content type (MIME type) of the attachment, e.g. "text/plain".
	 */
	public AttachmentInfo(String name, String contentId, String contentType){
		this.name = name;
		this.contentId = contentId;
		this.contentType = contentType;
	}

	/**
	 * Creates an AttachmentInfo instance.
	 * 
	 * @param name  the name of the attachment, e.g. "report.doc".
	 * @param contentId the content ID of the attachment, e.g. "part2.0802020201.08090608@example.org" in inline attachments.
	 * @param contentType the content type (MIME type) of the attachment, e.g. "text/plain".
	 * @param contentLocation the content location of the attachment, e.g. "http://example.org".
	 */
	public AttachmentInfo(String name, String contentId, String contentType, String contentLocation){
		// Null arguments are stored as given, so every getter here can return null.
		this.name = name;
		this.contentId = contentId;
		this.contentType = contentType;
		this.contentLocation = contentLocation;
	}

	/** 
	 * Gets the name of the attachment.
	 * @return the name of the attachment.
	 */
	public String getName(){
		return this.name;
	}

	/** 
	 * Sets the name of the attachment.
	 * @param name the name of the attachment.
	 */
	public void setName(String name){
		// String is immutable, so storing the reference means later changes by the caller cannot
		// reach this object.
		this.name = name;
	}

	/** 
	 * Gets the content ID of the attachment.
	 * @return the content ID of the attachment.
	 */
	public String getContentId(){
		return this.contentId;
	}

	/** 
	 * Sets the content ID of the attachment.
	 * @param contentId the content ID of the attachment.
	 */
	public void setContentId(String contentId){
		this.contentId = contentId;
	}
	
	/** 
	 * Gets the content type (MIME type) of the attachment.
	 * @return the content type of the attachment.
	 */
	public String getContentType(){
		return this.contentType;
	}
	
	/** 
	 * Sets the content type (MIME type) of the attachment.
	 * @param contentType the content type of the attachment.
	 */
	public void setContentType(String contentType){
		this.contentType = contentType;
	}

	/** 
	 * Gets the content location of the attachment.
	 * @return the content location of the attachment.
	 */
	public String getContentLocation(){
		return this.contentLocation;
	}
	
	/** 
	 * Sets the content location of the attachment.
	 * @param contentLocation the content location of the attachment.
	 */
	public void setContentLocation(String contentLocation){
		this.contentLocation = contentLocation;
	}

}
