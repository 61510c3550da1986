/*
 * Holds an Int in a private var that outside code cannot read.
 */
package app.event

class WeightSystemUnitChanged(private var nowWeightSystemUnit: Int)
