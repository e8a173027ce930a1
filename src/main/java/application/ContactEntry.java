/*
 * Holds one contact's name and phone for the picker and a checked flag. The flag is set at
 * construction when the phone appears in a semicolon-separated list, and changed later through
 * setChecked.
 */
package application;

/**
 *
 * Contact entry within the ContactPickerScreen object.
 */
final class ContactEntry {
    private String name;
    private String phone;
    private boolean checked;

    /**
     *
     * Constructs a new instance of ContactEntry.
     */
    public ContactEntry(ContactPickerScreen control, String name,
                        String phone, String checkedPhones) {
        this.name = name;
        this.phone = phone;
        this.checked = containsPhone(checkedPhones);
    }

    public final int compareForSort(ContactEntry item) {
        // A checked entry always sorts first, even against another checked one; names are compared
        // ignoring case only when neither is checked.
        if (checked) {
            return -1;
        } else if (item.checked) {
            return 1;
        }
        return name.toUpperCase().compareTo(item.name.toUpperCase());
    }

    private boolean containsPhone(String checkedPhones) {
        boolean result = false;
        // Read through this string to find the contact.
        int infoLength = checkedPhones.indexOf(';') + 1;
        while (infoLength > 0 && !result) {
            String currentInfo = checkedPhones.substring(0, infoLength - 1);
            result = currentInfo.compareTo(phone) == 0;
            checkedPhones = checkedPhones.substring(infoLength, checkedPhones.length());
            infoLength = checkedPhones.indexOf(';') + 1;
        }
        return result;
    }

    static String nameOf(ContactEntry contact) {
        return contact.name;
    }

    static boolean isChecked(ContactEntry entry) {
        return entry.checked;
    }

    static String phoneOf(ContactEntry contact) {
        return contact.phone;
    }

    static boolean setChecked(ContactEntry entry, boolean checked) {
        entry.checked = checked;
        return checked;
    }
}
