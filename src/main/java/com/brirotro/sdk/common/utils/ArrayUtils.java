/*
 * Provides two kinds of array helpers: downsampling numeric arrays by keeping every n-th element,
 * and splitting arrays or lists into consecutive fixed-size chunks. Each method is static, keeps
 * no state and returns new containers. The generic array splitter builds each chunk through
 * append, inherited from the base ArrayUtils class. Every splitter returns null for null input or
 * a chunk size below one.
 */
package com.brirotro.sdk.common.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Array utils.
 */
public class ArrayUtils extends com.brirotro.sdk.utils.ArrayUtils {

	/**
	 * Keeps targetLen samples starting at index 0, with the stride floored from data.length /
	 * targetLen; e.g. 10 values reduced to 4 gives stride 2 and indices 0, 2, 4, 6, so the tail is
	 * dropped. A targetLen above the length copies every element, and a zero targetLen or an empty
	 * array makes the division throw ArithmeticException.
	 */
	public static float[] downgradeFrequency(float data[], int targetLen) {
		targetLen = Math.min(targetLen, data.length);
		int interval = data.length / targetLen;
		float target[] = new float[targetLen];
		for (int i = 0; i < targetLen; i++) {
			target[i] = data[i * interval];
		}
		return target;

	}

	/**
	 * Same strided sampling as the float overload, applied to doubles.
	 */
	public static double[] downgradeFrequency(double data[], int targetLen) {
		targetLen = Math.min(targetLen, data.length);
		int interval = data.length / targetLen;
		double target[] = new double[targetLen];
		for (int i = 0; i < targetLen; i++) {
			target[i] = data[i * interval];
		}
		return target;

	}

	public static int[] downgradeFrequency(int data[], int targetLen) {
		targetLen = Math.min(targetLen, data.length);
		int interval = data.length / targetLen;
		int target[] = new int[targetLen];
		for (int i = 0; i < targetLen; i++) {
			target[i] = data[i * interval];
		}
		return target;
	}

	/**
	 * Split data into all chunks. The last chunk could be smaller if data length can't match exactly.
	 */
	public static <T> List<T[]> spliceArrays(T[] data, int chunkSize) {
		if (data == null || chunkSize < 1) {
			return null;
		}

		int length = data.length;
		// Ceiling division so a partial tail gets its own chunk: 7 elements in chunks of 3 gives
		// count 3 and chunks [0..2], [3..5], [6]; an empty input gives count 0 and an empty list.
		int count = length % chunkSize == 0 ? length / chunkSize : 1 + length / chunkSize;

		List<T[]> result = new ArrayList<>();

		for (int i = 0; i < count; i++) {
			int start = i * chunkSize;
			// Starts null and is replaced on each step by what the inherited append returns for it
			// and the next element.
			T[] object = null;

			for (int j = start; j < start + chunkSize && j < length; j++) {
				object = append(object, data[j]);
			}

			result.add(object);
		}

		return result;
	}

	/**
	 * Split data into all chunks. The last chunk could be smaller if data length can't match exactly.
	 */
	public static List<byte[]> spliceArrays(byte[] data, int chunkSize) {
		if (data == null || chunkSize < 1) {
			return null;
		}

		int length = data.length;
		int count = length % chunkSize == 0 ? length / chunkSize : 1 + length / chunkSize;

		List<byte[]> result = new ArrayList<>();

		for (int i = 0; i < count; i++) {
			int start = i * chunkSize;
			// Collects the chunk boxed, then copies it into an exactly sized primitive array
			// below.
			List<Byte> object = new ArrayList<>();

			for (int j = start; j < start + chunkSize && j < length; j++) {
				object.add(data[j]);

			}

			int size = object.size();
			byte[] target = new byte[size];
			for (int k = 0; k < size; k++) {
				target[k] = object.get(k);
			}

			result.add(target);
		}

		return result;
	}

	/**
	 * Split data into all chunks. The last chunk could be smaller if data length can't match exactly.
	 */
	public static <T> List<List<T>> spliceArrays(List<T> data, int chunkSize) {
		if (data == null || chunkSize < 1) {
			return null;
		}

		int length = data.size();
		int count = length % chunkSize == 0 ? length / chunkSize : 1 + length / chunkSize;

		List<List<T>> result = new ArrayList<>();

		for (int i = 0; i < count; i++) {
			int start = i * chunkSize;
			List<T> object = new ArrayList<>();

			for (int j = start; j < start + chunkSize && j < length; j++) {
				object.add(data.get(j));
			}

			result.add(object);
		}

		return result;
	}

	/**
	 * Split data into all chunks. The last chunk could be smaller if data length can't match exactly.
	 */
	public static List<char[]> spliceArrays(char[] data, int chunkSize) {
		if (data == null || chunkSize < 1) {
			return null;
		}

		int length = data.length;
		int count = length % chunkSize == 0 ? length / chunkSize : 1 + length / chunkSize;

		List<char[]> result = new ArrayList<>();

		for (int i = 0; i < count; i++) {
			int start = i * chunkSize;
			List<Character> object = new ArrayList<>();

			for (int j = start; j < start + chunkSize && j < length; j++) {
				object.add(data[j]);
			}

			int size = object.size();
			char[] target = new char[size];
			for (int k = 0; k < size; k++) {
				target[k] = object.get(k);
			}

			result.add(target);
		}

		return result;
	}
}
