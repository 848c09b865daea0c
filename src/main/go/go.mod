module allalin

go 1.19
