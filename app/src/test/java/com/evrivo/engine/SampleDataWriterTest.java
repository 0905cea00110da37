package com.evrivo.engine;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The shipped dictionary assets are exactly what the writer makes from the text sources. */
public class SampleDataWriterTest {
	@Test
	public void writerReproducesTheShippedAssets() throws Exception {
		for (String id : new String[] { "03FA", "03FB" }) {
			SampleDataWriter writer = new SampleDataWriter();
			writer.read(new File("src/main/data/" + id + ".txt"));
			File out = File.createTempFile(id, ".prc");
			out.deleteOnExit();
			writer.write(out);
			assertArrayEquals(id, Files.readAllBytes(new File("src/main/assets/" + id + ".prc").toPath()),
					Files.readAllBytes(out.toPath()));
		}
	}
}
