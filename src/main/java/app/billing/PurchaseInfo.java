/*
 * Carries one purchase token from Builder to callers: Builder holds the value, and build() checks
 * it, makes the instance through the package-private constructor and writes the token in with
 * assignToken.
 */
package app.billing;

/**
 * 保存 purchase token 的參數類別，必須使用 Builder 來構建。
 * 若未設定 purchaseToken，build() 會拋出 IllegalArgumentException。
 */
public final class PurchaseInfo {
    /**
     * No public setter exists, so outside this package the token cannot change after build().
     */
    private String purchaseToken;

    // PurchaseInfo() 是包內私有（package-private），Builder 可從同包內呼叫
    PurchaseInfo() { }

    /**
     * 取得新的空 PurchaseInfo Builder 實體。
     *
     * @return 一個新的空 PurchaseInfo Builder 實體。
     */
    public static PurchaseInfo.Builder newBuilder() {
        return new PurchaseInfo.Builder();
    }

    /**
     * @param params 要設定 token 的參數實體。
     * @param value  要設定的欄位值。
     *
     * <p>內部用：從 PurchaseInfo.Builder 指定 token。
     */
    static void assignToken(PurchaseInfo params, String value) {
        params.purchaseToken = value;
    }

    /**
     * 回傳 purchase token。
     */
    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * PurchaseInfo 的 Builder。
     */
    public static final class Builder {
        private String purchaseToken;

        Builder() { }

        /**
         * 回傳 PurchaseInfo 實體。
         * 若 purchaseToken 尚未被指定，會拋出 IllegalArgumentException。
         */
        public PurchaseInfo build() {
            // Only null is rejected; an empty or blank token still builds.
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            PurchaseInfo info = new PurchaseInfo();
            // assignToken 是本類別的 package-private 靜態方法
            PurchaseInfo.assignToken(info, purchaseToken);
            return info;
        }

        /**
         * 設定 purchase token。
         *
         * @param value purchase token。
         * @return 回傳 builder 本身（方便串接）。
         */
        public Builder setPurchaseToken(String value) {
            // Later calls overwrite the value, and each build() makes a new PurchaseInfo from the
            // current one, so one builder can yield several.
            this.purchaseToken = value;
            return this;
        }
    }
}
