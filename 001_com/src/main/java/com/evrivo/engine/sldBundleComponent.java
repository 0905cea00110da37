package com.evrivo.engine;

// One component of a bundle: resource "BNDC" i = u32 LE dictionary id, then the component's file
// name as zero-terminated UTF-16LE.
public class sldBundleComponent {
	private int dictID;
	private String name;

	public static sldBundleComponent[] openComponents(sldPRC prc, int count) throws sldExceptionResource {
		sldBundleComponent[] components = new sldBundleComponent[count];
		sldResource res = new sldResource();
		for (int i = 0; i < count; i++) {
			prc.getResource(res, "BNDC", i);
			if (res.size < 4) {
				throw new sldExceptionResource(514);
			}
			sldBundleComponent component = new sldBundleComponent();
			component.dictID = HexUtils.readInt(res.data, 0);
			StringBuilder name = new StringBuilder();
			for (int j = 4; j + 1 < res.size; j += 2) {
				char c = (char) HexUtils.readUnsignedShort(res.data, j);
				if (c == 0) {
					break;
				}
				name.append(c);
			}
			component.name = name.toString();
			components[i] = component;
		}
		return components;
	}

	public int getDictID() {
		return dictID;
	}

	public String getName() {
		return name;
	}
}
