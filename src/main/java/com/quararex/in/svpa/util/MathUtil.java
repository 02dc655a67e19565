/*
 * Combinatorics helpers over string arrays: an ordered Cartesian product that concatenates one
 * value from each group, and a swap-based permutation generator that collects rows into a list.
 */
package com.quararex.in.svpa.util;

import java.util.ArrayList;
import java.util.List;

public class MathUtil {


    /**
     * Three single-value groups give one combination, printed as 000.
     */
    public static void main(String[] args) {
	List< String[] > in = new ArrayList< String[] >();
	in.add(new String[] {"0"});
	in.add(new String[] {"0"});
	in.add(new String[] {"0"});

	String[] rs = calcOrderedComb(in);

	for (String str : rs) {
	    System.out.println(str);
	}

    }
    
    /**
     * 计算有序全组合(所有元素组合在一起)
     * @param in 组合数据集(组合数据集中,每一个列表是一个数据的分组中的所有可能值)
     * @return 返回有序全组合
     */
    public static String[] calcOrderedComb(List< String[] > in) {
	// The result count is the product of group sizes; an empty group makes it 0, and an empty list
	// gives one empty string.
	final int size = getAllSize(in);
	String[] result = new String[size];
	String[][] table = new String[in.size()][size];

	// 由后向前遍历
	for (int i = in.size() - 1; i > -1; i--) {
	    String[] arr = in.get(i);
	    // modeValue is how many consecutive results share each value of group i: the product of
	    // the sizes of the later groups.
	    int modeValue = getModeValue(in, i);

	    for (int j = 0; j < arr.length; j++) {
		if (i == in.size() - 1) {// 最后一组
		    // 将这一组合计算后放入对用位置
		    for (int k = 0; k < size; k++) {
			if (k % arr.length == j) {
			    table[i][k] = arr[j];
			}
		    }
		}
		else {
		    for (int k = 0; k < size; k++) {
			// Position k takes value j when (k mod (len * mode)) / mode equals j; groups {a,b} and
			// {x,y,z} fill a,a,a,b,b,b and x,y,z,x,y,z, yielding ax, ay, az, bx, by, bz.
			if (k % (arr.length * modeValue) / modeValue == j) {
			    table[i][k] = arr[j];
			}
		    }
		}
	    }
	}

	// 将数组转换为所需格式
	for (int i = 0; i < size; i++) {
	    result[i] = "";
	    for (int j = 0; j < in.size(); j++) {
		result[i] += table[j][i];
	    }
	}

	return result;
    }

    private static int getAllSize(List< String[] > in) {
	int size = 1;
	for (String[] arr : in) {
	    size *= arr.length;
	}
	return size;
    }

    private static int getModeValue(List< String[] > in, int j) {
	int value = 1;
	for (int i = in.size() - 1; i > j; i--) {
	    value *= in.get(i).length;
	}
	return value;
    }

    /*
     * 排列
     */
    public static void perm(String[] list, int k, int m, List< String[] > rs) {
	// At k == m the first m entries are copied and the loop runs zero times; swapping back
	// restores list, so perm(list, 0, n, rs) adds all n! orderings.
	if (k == m) {
	    String[] row = new String[list.length];
	    for (int i = 0; i < m; i++) {
		row[i] = list[i];
	    }
	    rs.add(row);


	}
	for (int i = k; i < m; i++) {
	    swap(list, k, i);
	    perm(list, k + 1, m, rs);
	    // perm(list,int k+1,int m)即list数组的第k+1至第m个数做排列
	    swap(list, k, i);
	}
    }

    private static void swap(String[] arr, int i, int k) {
	String temp = arr[i];
	arr[i] = arr[k];
	arr[k] = temp;
    }
}
