package com.evrivo.engine;

// The header of a bundle file: resource "BNDL" 0 = u32 LE component count, then the marketing name
// as zero-terminated UTF-16LE.
public class sldBundleHeader {
	private int componentCount;
	private String marketingName;

	public void open(sldPRC prc) throws sldExceptionResource {
		sldResource res = new sldResource();
		prc.getResource(res, "BNDL", 0);
		if (res.size < 4) {
			throw new sldExceptionResource(514);
		}
		componentCount = HexUtils.readInt(res.data, 0);
		StringBuilder name = new StringBuilder();
		for (int i = 4; i + 1 < res.size; i += 2) {
			char c = (char) HexUtils.readUnsignedShort(res.data, i);
			if (c == 0) {
				break;
			}
			name.append(c);
		}
		marketingName = name.toString();
	}

	public int getComponentCount() {
		return componentCount;
	}

	public String getMarketingName() {
		return marketingName;
	}
}
