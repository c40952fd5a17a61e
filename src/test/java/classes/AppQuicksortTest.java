package classes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class AppQuicksortTest {
    @Test
    void programSortsFiveRoundsWithoutError() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            AppQuicksort.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("NO ERROR FOUND!", printed.toString().strip());
    }
}
