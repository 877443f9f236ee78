package com.telnonix.utils.address;

public interface OnAddressClickListener {
    /** An item was chosen; the data holds the choice so far. */
    void OnPickerClick(AddressData match);

    /** The confirm button was pressed; the data holds the final choice. */
    void OnPickerConfirmClick(AddressData match);
}
