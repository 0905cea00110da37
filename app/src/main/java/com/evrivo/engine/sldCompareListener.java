package com.evrivo.engine;

public interface sldCompareListener {
	// Mass for a character the comparison table does not list (0 = ignored, -1 = none).
	int zeroMass(char ch);
}
