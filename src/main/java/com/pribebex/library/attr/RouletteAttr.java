/*
 * Extends DivAttr with roulette_cell_num, an int that starts at 0 and is stored without any bound
 * check.
 */
package com.pribebex.library.attr;

public class RouletteAttr extends DivAttr {

	private int roulette_cell_num;
	
	public int getRoulette_cell_num() {
		return roulette_cell_num;
	}

	public void setRoulette_cell_num(int roulette_cell_num) {
		this.roulette_cell_num = roulette_cell_num;
	}
	
}
