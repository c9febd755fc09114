// Stand-in for FML's net.neoforged.fml.config.IConfigSpec: a spec the loader reads from its file.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    void load(Path file);
}
