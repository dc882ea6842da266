// Stands in for play-services-wallet (com.google.android.gms.wallet), which no registry serves:
// a loyalty-card pass with the fields the app fills.
package com.google.android.gms.wallet;

import com.google.android.gms.wallet.wobs.LoyaltyPoints;
import com.google.android.gms.wallet.wobs.TextModuleData;
import com.google.android.gms.wallet.wobs.UriData;
import com.google.android.gms.wallet.wobs.WalletObjectMessage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class LoyaltyWalletObject {
    /**
     * The fields are package-private and have no getters. The library class instead exposes
     * getters such as getId() and getBarcodeValue() and is Parcelable, so a built object here
     * can't be read back or passed in an intent.
     */
    String id;
    String classId;
    int state;
    String accountId;
    String accountName;
    String issuerName;
    String programName;
    String barcodeType;
    String barcodeValue;
    String barcodeAlternateText;
    LoyaltyPoints loyaltyPoints;
    final List<WalletObjectMessage> messages = new ArrayList<>();
    final List<TextModuleData> textModulesData = new ArrayList<>();
    final List<UriData> linksModuleDataUris = new ArrayList<>();

    private LoyaltyWalletObject() {
    }

    public static Builder newBuilder() {
        return new LoyaltyWalletObject().new Builder();
    }

    public final class Builder {
        private Builder() {
        }

        public Builder setId(String id) {
            LoyaltyWalletObject.this.id = id;
            return this;
        }

        public Builder setClassId(String classId) {
            LoyaltyWalletObject.this.classId = classId;
            return this;
        }

        public Builder setState(int state) {
            LoyaltyWalletObject.this.state = state;
            return this;
        }

        public Builder setAccountId(String accountId) {
            LoyaltyWalletObject.this.accountId = accountId;
            return this;
        }

        public Builder setAccountName(String accountName) {
            LoyaltyWalletObject.this.accountName = accountName;
            return this;
        }

        public Builder setIssuerName(String issuerName) {
            LoyaltyWalletObject.this.issuerName = issuerName;
            return this;
        }

        public Builder setProgramName(String programName) {
            LoyaltyWalletObject.this.programName = programName;
            return this;
        }

        public Builder setBarcodeType(String barcodeType) {
            LoyaltyWalletObject.this.barcodeType = barcodeType;
            return this;
        }

        public Builder setBarcodeValue(String barcodeValue) {
            LoyaltyWalletObject.this.barcodeValue = barcodeValue;
            return this;
        }

        public Builder setBarcodeAlternateText(String barcodeAlternateText) {
            LoyaltyWalletObject.this.barcodeAlternateText = barcodeAlternateText;
            return this;
        }

        public Builder setLoyaltyPoints(LoyaltyPoints loyaltyPoints) {
            LoyaltyWalletObject.this.loyaltyPoints = loyaltyPoints;
            return this;
        }

        public Builder addMessages(Collection<WalletObjectMessage> messages) {
            LoyaltyWalletObject.this.messages.addAll(messages);
            return this;
        }

        public Builder addTextModulesData(Collection<TextModuleData> textModulesData) {
            LoyaltyWalletObject.this.textModulesData.addAll(textModulesData);
            return this;
        }

        public Builder addLinksModuleDataUris(Collection<UriData> linksModuleDataUris) {
            LoyaltyWalletObject.this.linksModuleDataUris.addAll(linksModuleDataUris);
            return this;
        }

        public LoyaltyWalletObject build() {
            return LoyaltyWalletObject.this;
        }
    }
}
