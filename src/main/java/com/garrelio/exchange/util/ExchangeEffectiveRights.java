package com.garrelio.exchange.util;

/**
 * The effective rights of the associated user.
 */
public interface ExchangeEffectiveRights {
	


	/**
	 * Return true if the associated user can create associated item in this folder.
	 * 
	 * @return true if associated creation is permitted. 
	 */
	public boolean canCreateAssociated();


	/**
	 * Return true if the associated user can create content in this folder.
	 * 
	 * @return true if content creation is permitted. 
	 */
	public boolean canCreateContents();
	
	
	/**
	 * Return true if the associated user can create hierarchical content in this folder.
	 * 
	 * @return true if hierarchical content creation is permitted. 
	 */
	public boolean canCreateHierarchy();
	
	
	/**
	 * Return true if the associated user can delete content in this folder.
	 * 
	 * @return true if content deletion is permitted. 
	 */
	public boolean canDelete();

	
	/**
	 * Return true if the associated user can modify content in this folder.
	 * 
	 * @return true if content modification is permitted. 
	 */
	public boolean canModify();

	
	/**
	 * Return true if the associated user can read content in this folder.
	 * 
	 * @return true if content reading is permitted. 
	 */
	public boolean canRead();
}
