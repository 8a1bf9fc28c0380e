package cn.lanberen.living.entities;

/**
 * A device offered for sale on the home page (NewHomeEntity's "buydevices"); no screen reads its
 * fields.
 */
public class GoodsEntity {
}
