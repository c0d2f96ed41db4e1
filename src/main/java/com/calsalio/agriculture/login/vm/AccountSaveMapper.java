/*
 * Wraps a view model and an account name as an Rx map step that saves the account through the view
 * model and passes the list on unchanged.
 */
package com.calsalio.agriculture.login.vm;

import java.util.List;

import rx.functions.Func1;

public final class AccountSaveMapper implements Func1<List, List> {
    public final CompanyListViewModel viewModel;
    public final String account;

    public AccountSaveMapper(CompanyListViewModel viewModel, String account) {
        this.viewModel = viewModel;
        this.account = account;
    }

    @Override
    public final List call(List list) {
        viewModel.persistAccount(account, list);
        return list;
    }
}
