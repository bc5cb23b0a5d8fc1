package com.obmelio.item;

public class ItemListManager
{

	/**
	 * Kinds of item a list holds; kItemTypeNull marks an undefined type.
	 */
	public enum ItemType {
		kItemTypeNull,					//	Item Type Not Define
		kItemTypeMediaItemList,			//	MediaItemList
	}

}
