package com.evrivo.engine;

// One component of a bundle: resource "BNDC" i = u32 LE dictionary id, then the component's file
// name as zero-terminated UTF-16LE. Nothing reads the two: opening checks that each component is there.
public class sldBundleComponent {
	public static sldBundleComponent[] openComponents(sldPRC prc, int count) throws sldExceptionResource {
		sldBundleComponent[] components = new sldBundleComponent[count];
		sldResource res = new sldResource();
		for (int i = 0; i < count; i++) {
			prc.getResource(res, "BNDC", i);
			if (res.size < 4) {
				throw new sldExceptionResource(514);
			}
			components[i] = new sldBundleComponent();
		}
		return components;
	}
}
