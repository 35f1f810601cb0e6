/*
 * Roulette widget that, once its node is set, reads the cell count from RouletteAttr and passes it
 * to generateAngles.
 */
package com.pribebex.misi20150909.widget;

import android.content.Context;

import com.pribebex.library.TreeNode;
import com.pribebex.library.attr.RouletteAttr;

import java.util.Random;

//转盘
public class MXRoulette extends MXView {
	private static final String tag = MXRoulette.class.getSimpleName();

	public MXRoulette(Context context, MXView parent) {
		super(context, parent);
	}
	
	//扇形数目
	private void generateAngles(int rouletteCellNum) {
		//总单元格数
		int roulette_cell_num = rouletteCellNum;
		// Counts of zero or less, and counts leaving 5 degrees or less per cell (72 and above),
		// return early, which also keeps the nextInt bound positive.
		if (roulette_cell_num <= 0 || 360 / roulette_cell_num <= 5) return;
	    //每个单元格角度
	    int arc = 360/roulette_cell_num;
	    
	    //生成每个扇形随机角度差数组
	    Random rand = new Random();//产生随机数
	    int[] diffArray = new int[roulette_cell_num];
	    for(int i=0;i<roulette_cell_num;i++){
	        // Each entry falls between 5 and arc-1 degrees into its own cell: with 6 cells arc is
	        // 60, so cell 2 gets 125 to 179.
	        diffArray[i] = rand.nextInt(arc-5)+arc*i+5;//随机生成
	    }
	}
	
	
	@Override
	public void setTreeNode(TreeNode node) {
		super.setTreeNode(node);
		
		int cellNum = ((RouletteAttr)getAttr()).getRoulette_cell_num();
		generateAngles(cellNum);
	}
}
