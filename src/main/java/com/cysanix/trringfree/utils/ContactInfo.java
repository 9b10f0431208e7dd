/*
 * Holds one contact's name, phone number, integer id and image Uri, set only in the constructor
 * and read through getters, with no null checks.
 */
package com.cysanix.trringfree.utils;

import android.net.Uri;

public class ContactInfo
{
	private String name;
	private String number;
	private int contactId;
	private Uri image;
	
	public ContactInfo(String name, String number, int contactId, Uri image)
	{
		this.name = name;
		this.number = number;
		this.contactId = contactId;
		this.image = image;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getNumber()
	{
		return number;
	}
	
	public int getContactId()
	{
		return contactId;
	}
	public Uri getImage()
	{
		return image;
	}
}
