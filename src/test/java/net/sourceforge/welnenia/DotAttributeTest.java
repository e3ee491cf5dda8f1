/*
 * Tests that EnumDotAttribute and BooleanDotAttribute read as null at their default, that dup and
 * DotAttribute.copy make copies that change on their own, and how unknown or null input is
 * handled.
 */
package net.sourceforge.welnenia;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

/** The rule that an attribute at its default reads as null, so only changes are written. */
public class DotAttributeTest {

    @Test
    public void enumDefaultReadsAsNull() {
        EnumDotAttribute shape = new EnumDotAttribute("shape", "ellipse", DotAttribute.SHAPES);
        assertNull(shape.getValue());
        shape.setValue("Mrecord");
        assertEquals("shape=\"Mrecord\"", shape.toString());
        // A name outside SHAPES leaves the previous choice in place instead of clearing it.
        shape.setValue("no-such-shape");
        assertEquals("Mrecord", shape.getValue());
        DotAttribute copy = shape.dup();
        // null resets the value to the default ellipse, which reads back as null; the copy made
        // before this still holds Mrecord.
        shape.setValue(null);
        assertNull(shape.getValue());
        assertEquals("Mrecord", copy.getValue());
        copy.setValue("ellipse");
        assertNull(copy.getValue());
        // With a null default and nothing chosen, dir also reads as null.
        assertNull(new EnumDotAttribute("dir", null, DotAttribute.DIRECTIONS).getValue());
    }

    @Test
    public void booleanDefaultReadsAsNull() {
        BooleanDotAttribute off = new BooleanDotAttribute("fixedsize", false);
        BooleanDotAttribute on = new BooleanDotAttribute("constraint", true);
        assertNull(off.getValue());
        assertNull(on.getValue());
        off.setValue("true");
        on.setValue("false");
        assertEquals("true", off.getValue());
        assertEquals("false", on.getValue());
        List copies = DotAttribute.copy(List.of(off, on));
        off.setValue(null);
        // TRUE matches regardless of case; the box is then back at its default of true, so the
        // value reads null.
        on.setValue("TRUE");
        assertNull(off.getValue());
        assertNull(on.getValue());
        assertEquals("true", ((DotAttribute) copies.get(0)).getValue());
        assertEquals("false", ((DotAttribute) copies.get(1)).getValue());
        ((DotAttribute) copies.get(0)).setValue("false");
        // Setting the copy back to its own default of false makes it read null again.
        assertNull(((DotAttribute) copies.get(0)).getValue());
    }
}
