// Stand-in for HKColor of the PelriVo Human SDK (no public artifact; only a slice of the SDK is
// in the tree): the colour of a viewer object, handed to HKHumanInterface.onObjectColor. Nothing
// in the tree reads from it.
package com.pelrivo.humansdk;

public class HKColor {
}
