package com.zallavia.backupmigrateutility.domain;

/**
 * The capacity-management copy of a backup image; it carries every BackUpImage property and is
 * written to the collection its writer names.
 */
public class CMBackUpImage extends BackUpImage {

	/**
	 * Keep this fixed at 1 so serialized copies still load after compatible edits.
	 */
	private static final long serialVersionUID = 1L;
}
