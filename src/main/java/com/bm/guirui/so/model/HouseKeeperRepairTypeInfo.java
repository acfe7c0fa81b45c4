/*
 * A two-level repair-type menu: each object is a first-level type with an id, name and parent id,
 * and likeList holds its second-level child types. Both levels implement Serializable, so the
 * whole tree can be serialized together.
 */
package com.bm.guirui.so.model;

import java.io.Serializable;
import java.util.List;

/**
 * 报修内容类型对象
 * 
 */
public class HouseKeeperRepairTypeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 一级菜单ID
	 */
	String repair_id;

	/**
	 * 一级菜单名称
	 */
	String repair_type;

	/**
	 * 父类ID
	 */
	String parent_id;

	/**
	 * 二级菜单(类型)集合
	 */
	List<HouseKeeperRepairTypeChildInfo> likeList;

	/**
	 * As a non-static inner class, each child holds a hidden reference to the
	 * HouseKeeperRepairTypeInfo it was created from; serializing a child also writes that
	 * enclosing object, which works only because the outer class is Serializable too.
	 */
	public class HouseKeeperRepairTypeChildInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * 二级菜单名称
		 */
		String repair_type;

		/**
		 * 二级菜单ID
		 */
		String repair_id;

		/**
		 * 父类ID
		 */
		String parent_id;

		public String getRepair_type() {
			return repair_type;
		}

		public void setRepair_type(String repair_type) {
			this.repair_type = repair_type;
		}

		public String getRepair_id() {
			return repair_id;
		}

		public void setRepair_id(String repair_id) {
			this.repair_id = repair_id;
		}

		public String getParent_id() {
			return parent_id;
		}

		public void setParent_id(String parent_id) {
			this.parent_id = parent_id;
		}

	}

	public String getRepair_id() {
		return repair_id;
	}

	public void setRepair_id(String repair_id) {
		this.repair_id = repair_id;
	}

	public String getRepair_type() {
		return repair_type;
	}

	public void setRepair_type(String repair_type) {
		this.repair_type = repair_type;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it alter this object's
	 * children.
	 */
	public List<HouseKeeperRepairTypeChildInfo> getLikeList() {
		return likeList;
	}

	public void setLikeList(List<HouseKeeperRepairTypeChildInfo> likeList) {
		this.likeList = likeList;
	}
}
