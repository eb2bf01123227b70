// Stand-in for Minecraft's client main: starts the stand-in client and plays the player's input lines from a file or standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Client;

public final class Main {
    private Main() {
    }

    /** {@code [--gameDir <dir>] [input file | -]}: without a file (or with "-") the lines come from standard input. */
    public static void main(String[] args) throws IOException {
        Path gameDir = Path.of("");
        String input = "-";
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--gameDir") && i + 1 < args.length) gameDir = Path.of(args[++i]);
            else input = args[i];
        }
        BufferedReader reader = input.equals("-")
                ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                : Files.newBufferedReader(Path.of(input), StandardCharsets.UTF_8);
        // "mods" lines before the first other command choose the run's optional mods
        List<String> mods = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {
            String[] words = line.strip().split("\\s+");
            if (line.isBlank() || line.strip().startsWith("#")) continue;
            if (!words[0].equals("mods")) break;
            if (words.length > 1) Arrays.stream(words[1].split(",")).map(String::strip).filter(s -> !s.isEmpty()).forEach(mods::add);
            System.out.println("mods " + mods);
        }
        Client client = Client.start(gameDir, mods, System.out::println);
        for (; line != null; line = reader.readLine()) {
            String command = line.strip();
            if (command.equals("quit") || command.equals("exit")) break;
            if (!command.isEmpty() && !command.startsWith("#")) System.out.println("> " + command);
            try {
                client.run(line);
            } catch (RuntimeException e) {
                // the real game would crash here; the stand-in reports it and plays on
                System.out.println("error: " + e);
                e.printStackTrace();
            }
        }
        System.exit(0);
    }
}
