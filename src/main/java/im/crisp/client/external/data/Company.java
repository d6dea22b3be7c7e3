package im.crisp.client.external.data;

import androidx.annotation.NonNull;

/**
 * The company of the chatbox user, see {@link im.crisp.client.external.Crisp#setUserCompany(Company)}.
 */
public final class Company {

    @NonNull
    private final String name;

    public Company(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public String getName() {
        return name;
    }
}
