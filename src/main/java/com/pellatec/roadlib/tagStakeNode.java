/*
 * Wraps a native stake node record: index, node type, name, code, two flags, mileage, offset,
 * north, east, azimuth and height. Scalar and string fields go straight to native memory through
 * roadLibJNI. The type field crosses the boundary as an int and is converted by the nested enum,
 * whose constants are numbered to match the native values. Ownership rules match the other
 * proxies: delete frees the record only when this proxy owns it, and finalize calls delete as a
 * fallback.
 */
package com.pellatec.roadlib;

public class tagStakeNode {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	/**
	 * Wraps an existing native address; with cMemoryOwn false, delete only zeroes the pointer and
	 * leaves the record to its real owner.
	 */
	protected tagStakeNode(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(tagStakeNode obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	/**
	 * The flag is cleared before the native free and the pointer is zeroed afterwards, so repeated
	 * calls do nothing.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				roadLibJNI.delete_tagStakeNode(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void setIndex(int value) {
		roadLibJNI.tagStakeNode_index_set(swigCPtr, this, value);
	}

	public int getIndex() {
		return roadLibJNI.tagStakeNode_index_get(swigCPtr, this);
	}

	/**
	 * Stores the enum's int value, not its ordinal; passing null throws NullPointerException
	 * before any native call.
	 */
	public void setType(eStakeNodeType value) {
		roadLibJNI.tagStakeNode_type_set(swigCPtr, this, value.swigValue());
	}

	/**
	 * Throws IllegalArgumentException if the native field holds a number that matches no constant.
	 */
	public eStakeNodeType getType() {
		return eStakeNodeType.swigToEnum(roadLibJNI.tagStakeNode_type_get(swigCPtr, this));
	}

	public void setName(String value) {
		roadLibJNI.tagStakeNode_name_set(swigCPtr, this, value);
	}

	public String getName() {
		return roadLibJNI.tagStakeNode_name_get(swigCPtr, this);
	}

	public void setCode(String value) {
		roadLibJNI.tagStakeNode_code_set(swigCPtr, this, value);
	}

	public String getCode() {
		return roadLibJNI.tagStakeNode_code_get(swigCPtr, this);
	}

	public void setStakeMark(boolean value) {
		roadLibJNI.tagStakeNode_stakeMark_set(swigCPtr, this, value);
	}

	public boolean getStakeMark() {
		return roadLibJNI.tagStakeNode_stakeMark_get(swigCPtr, this);
	}

	public void setAfterMileage(boolean value) {
		roadLibJNI.tagStakeNode_afterMileage_set(swigCPtr, this, value);
	}

	public boolean getAfterMileage() {
		return roadLibJNI.tagStakeNode_afterMileage_get(swigCPtr, this);
	}

	public void setMileage(double value) {
		roadLibJNI.tagStakeNode_mileage_set(swigCPtr, this, value);
	}

	public double getMileage() {
		return roadLibJNI.tagStakeNode_mileage_get(swigCPtr, this);
	}

	public void setOffset(double value) {
		roadLibJNI.tagStakeNode_offset_set(swigCPtr, this, value);
	}

	public double getOffset() {
		return roadLibJNI.tagStakeNode_offset_get(swigCPtr, this);
	}

	public void setNorth(double value) {
		roadLibJNI.tagStakeNode_north_set(swigCPtr, this, value);
	}

	public double getNorth() {
		return roadLibJNI.tagStakeNode_north_get(swigCPtr, this);
	}

	public void setEast(double value) {
		roadLibJNI.tagStakeNode_east_set(swigCPtr, this, value);
	}

	public double getEast() {
		return roadLibJNI.tagStakeNode_east_get(swigCPtr, this);
	}

	public void setAzimuth(double value) {
		roadLibJNI.tagStakeNode_azimuth_set(swigCPtr, this, value);
	}

	public double getAzimuth() {
		return roadLibJNI.tagStakeNode_azimuth_get(swigCPtr, this);
	}

	public void setHeight(double value) {
		roadLibJNI.tagStakeNode_height_set(swigCPtr, this, value);
	}

	public double getHeight() {
		return roadLibJNI.tagStakeNode_height_get(swigCPtr, this);
	}

	public tagStakeNode() {
		this(roadLibJNI.new_tagStakeNode(), true);
	}

	/**
	 * Numbering depends on declaration order. NODE_TYPE_NONE takes its value from native code and
	 * each later constant takes the next integer. For example, if NONE is 0, then QD is 1, ZD is 2
	 * and Y is 15. Inserting or reordering constants shifts every later value out of step with the
	 * native numbering.
	 */
	public enum eStakeNodeType {
		NODE_TYPE_NONE(roadLibJNI.tagStakeNode_NODE_TYPE_NONE_get()),
		NODE_TYPE_QD,
		NODE_TYPE_ZD,
		NODE_TYPE_ZH,
		NODE_TYPE_HZ,
		NODE_TYPE_HY,
		NODE_TYPE_YH,
		NODE_TYPE_QZ,
		NODE_TYPE_ZY,
		NODE_TYPE_YZ,
		NODE_TYPE_HH,
		NODE_TYPE_YY,
		NODE_TYPE_ZZ,
		NODE_TYPE_Z,
		NODE_TYPE_H,
		NODE_TYPE_Y;

		public final int swigValue() {
			return swigValue;
		}

		/**
		 * Tries the value as an array index first and falls back to a linear scan. With NONE at 0,
		 * the value 3 hits swigValues[3], ZH, immediately. With NONE at 5, the value 6 fails the
		 * index check and the scan finds QD.
		 */
		public static eStakeNodeType swigToEnum(int swigValue) {
			eStakeNodeType[] swigValues = eStakeNodeType.class.getEnumConstants();
			if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
				return swigValues[swigValue];
			for (int i = 0; i < swigValues.length; i++)
				if (swigValues[i].swigValue == swigValue)
					return swigValues[i];
			throw new IllegalArgumentException("No enum " + eStakeNodeType.class + " with value " + swigValue);
		}

		/**
		 * Enum constructors run during class initialisation in declaration order, so this counter
		 * hands out consecutive values.
		 */
		private eStakeNodeType() {
			this.swigValue = SwigNext.next++;
		}

		/**
		 * Fixes this constant's value and resets the counter so that following implicit constants
		 * continue from value+1.
		 */
		private eStakeNodeType(int swigValue) {
			this.swigValue = swigValue;
			SwigNext.next = swigValue+1;
		}

		/**
		 * Copies another constant's value, so two constants can share a number; the counter then
		 * continues after it.
		 */
		private eStakeNodeType(eStakeNodeType swigEnum) {
			this.swigValue = swigEnum.swigValue;
			SwigNext.next = this.swigValue+1;
		}

		private final int swigValue;

		// Counter for implicitly numbered constants; enum constructors cannot touch the enum's own static fields
		private static class SwigNext {
			private static int next = 0;
		}
	}

}
