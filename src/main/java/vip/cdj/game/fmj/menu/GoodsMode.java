/*
 * Goods list modes; GoodsListScreen draws differently only for Buy.
 */
package vip.cdj.game.fmj.menu;

public enum GoodsMode {
	Sale,
	Buy,
	Use
}
