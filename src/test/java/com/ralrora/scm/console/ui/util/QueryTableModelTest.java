package com.ralrora.scm.console.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class QueryTableModelTest {

    @Test
    void countQueryKeepsTheCaseOfLiterals() {
        QueryTableModel model = new QueryTableModel();

        // The select list becomes COUNT(*) and ORDER BY is cut; the rest, including 'Strauß',
        // keeps its case.
        assertEquals("SELECT COUNT(*) from sem_computer where user_name='Strauß' ",
            model.buildCountQuery("select computer_name from sem_computer where user_name='Strauß' order by computer_name"));
    }
}
